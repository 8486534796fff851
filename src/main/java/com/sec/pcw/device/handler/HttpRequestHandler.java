/*
 * Builds XML delivery reports and posts XML bodies to push-related servers, using a new Apache
 * HTTP client for each call, then turns the reply into a code string that drives follow-up work.
 * requestHttp sends the body and derives the code from the status line and the reply's XML through
 * getResponseMsg and getErrorCode. Unless told not to, it passes that code to errorHandling.
 * errorHandling either resends through retryBackoff, which keeps the delay in preferences and
 * hands a retry Intent to PushUtil, or records registration, unregistration and report outcomes in
 * preferences and the local databases. Registration replies may carry server URLs, which
 * saveServerUrl writes only until a preference flag records its first run.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.R;
import com.sec.pcw.device.db.DBAdapter;
import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.XMLUtil;
import com.sec.pcw.device.vo.URLInfoVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers and constants; state shared between calls lives in preferences
 * (backoff delay, registration marks, device ID, the URL-saved flag) and in the local databases,
 * so calls made for different push types see each other's results.
 */
public class HttpRequestHandler {
    private static final String TAG = "PCWCLIENTTRACE_HttpRequestHandler";
    /**
     * Extra keys under which makeIntent stores the request, so a receiver of the retry Intent can
     * read back the same body, URI and push type.
     */
    public static final String RETRY_BODY = "body";
    public static final String RETRY_URI = "uri";
    public static final String RETRY_PUSH_TYPE = "pushType";
    /**
     * Charset name used both to encode the outgoing body and to decode the reply; Java accepts
     * UTF8 as an alias of UTF-8.
     */
    public static final String ENCODING_TYPE = "UTF8";

    /**
     * Tag names looked up in reply XML: getErrorCode reads errorCode from a 200 reply, code from
     * any other status, and TargetURL for the server URL block.
     */
    private static final String XML_CODE = "code";
    private static final String XML_ERROR_CODE = "errorCode";
    private static final String XML_URL_CODE = "TargetURL";

    /**
     * Value that saveServerUrl writes to its preference flag after running and compares against on
     * later calls to skip the work.
     */
    protected static final int ALREADY_SUCCESS = 1;
    
    /**
     * Builds the DeliveryReportVO XML for a received push message. The device ID from the saved
     * account auth info wins over the one from DeviceUtil; values are inserted into the XML as
     * given, with no escaping.
     */
    public static String getDeliveryReport(Context context, String messageId, String errorCode, String pushType) throws Exception {
        AccountAppFacadeDelegate saFacadeDelegate = new AccountAppFacadeDelegate(context);
        String sdeviceId  = saFacadeDelegate.getSavedAuthInfo().getDeviceID();        
        String deviceId  = DeviceUtil.getDeviceID(context);

        // Example: account ID A and DeviceUtil ID B keeps A and logs the mismatch; a null account
        // ID with DeviceUtil ID B uses B; both null reaches the throw below before any XML is
        // built.
        if (sdeviceId == null) {
            sdeviceId = deviceId;
            Log.w(TAG, "fail to retrive deviceID from SA");
        } else if (!sdeviceId.equals(deviceId)) {
            Log.w(TAG, "The deviceID between PCW and SA is different. The deviceID of SA had used.");
        }
        deviceId = sdeviceId;        
        if (deviceId == null) {
            throw new Exception("Device ID is null.");
        }
        
        StringBuilder sb = new StringBuilder();
    
        // For an errorCode outside the RCV codes known to getDeliveryErrorDescription the
        // description is null, which StringBuilder writes as the text null; deviceType is always
        // DEVICE_TYPE, that is 1.
        sb.append("<DeliveryReportVO>")
        .append("<messageId>")
        .append(messageId)
        .append("</messageId>")
        .append("<deviceId>")
        .append(deviceId)
        .append("</deviceId>")
        .append("<deviceType>")
        .append(DEVICE_TYPE)
        .append("</deviceType>")
        .append("<pushType>")
        .append(pushType)
        .append("</pushType>")
        .append("<errorCode>")
        .append(errorCode)
        .append("</errorCode>")
        .append("<errorDescription>")
        .append(getDeliveryErrorDescription(context, errorCode))
        .append("</errorDescription>")
        .append("</DeliveryReportVO>");

        Log.v(TAG, "deliverReportPUSH: " + sb.toString());
        return sb.toString();
    }

    /**
     * Same report shape, device ID choice and null check as getDeliveryReport, but pushType is
     * fixed to SPP and errorDescription to a fixed label instead of a resource lookup.
     */
    public static String getDMDeliveryReport(Context context, String messageId, String errorCode) throws Exception {
        AccountAppFacadeDelegate saFacadeDelegate = new AccountAppFacadeDelegate(context);
        String sdeviceId  = saFacadeDelegate.getSavedAuthInfo().getDeviceID();        
        String deviceId  = DeviceUtil.getDeviceID(context);

        if (sdeviceId == null) {
            sdeviceId = deviceId;
            Log.w(TAG, "fail to retrive deviceID from SA");
        } else if (!sdeviceId.equals(deviceId)) {
            Log.w(TAG, "The deviceID between PCW and SA is different. The deviceID of SA had used.");
        }
        deviceId = sdeviceId;        
        if (deviceId == null) {
            throw new Exception("Device ID is null.");
        }
        
        StringBuilder sb = new StringBuilder();

        sb.append("<DeliveryReportVO>")
        .append("<messageId>")
        .append(messageId)
        .append("</messageId>")
        .append("<deviceId>")
        .append(deviceId)
        .append("</deviceId>")
        .append("<deviceType>")
        .append(DEVICE_TYPE)
        .append("</deviceType>")
        .append("<pushType>")
        .append("SPP")
        .append("</pushType>")
        .append("<errorCode>")
        .append(errorCode)
        .append("</errorCode>")
        .append("<errorDescription>")
        .append("DM ErrorCode")
        .append("</errorDescription>")
        .append("</DeliveryReportVO>");

        Log.v(TAG, "deliverReportPUSH: " + sb.toString());
        return sb.toString();
    }

    /**
     * Overload that always runs errorHandling after the request.
     */
    public static String requestHttp(final Context context, final String body, final String uri, final String pushType) {
        return requestHttp(context, body, uri, pushType, true);
    }
    
    /**
    * Http Post를 전송한다. error인 경우 {@link #errorHandling(Context, String, String, String, String)} 시작
    * @param context pcwContext
    * @param body 전송할 데이터
    * @param uri Push Server의 Destination URL
    * @param pushType Push 종류(GCM/SPP)
    * @param errorHandling false이면 errorHandling을 생략
    * @return 서버로부터 전달받은 errorCode
    */
    public static String requestHttp(Context context, String body, String uri, String pushType, boolean errorHandling) {
        Log.d(TAG, "[" + pushType + "]" + "[requestHttp] ");
        Log.d(TAG, "[" + pushType + "]" + "CHECKPOINT3 - DELIVERY START ");
        Log.v(TAG, "[" + pushType + "]" + "	requestHttp: " + uri + ", " + body);
        // Stays unknown-response when the send throws, when the status is 404, or when a 201–206
        // reply comes from a non-delivery URL. errorHandling treats this value as a retry case, so
        // such failures are resent unless the URI is the delivery URL.
        String errorCode = "unknown-response";
        // Declared outside try so finally can shut it down, releasing this one-off client's
        // connections whether the request succeeded or threw.
        ClientConnectionManager clientConnectionManager = null;

        try {
            // Perform HTTP Post
            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // The scheme registry, manager and client are built fresh for each call with default
            // params, so no connection or setting carries over between calls.
            schemeRegistry.register(new Scheme("http",  PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",  SSLSocketFactory.getSocketFactory(), 443));

            HttpParams httpParams = new BasicHttpParams();
            clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

            // The body is posted as text/xml, encoded with ENCODING_TYPE.
            HttpPost httppost = new HttpPost(uri);
            httppost.setHeader("Content-Type", "text/xml");
            StringEntity entity = new StringEntity(body, ENCODING_TYPE);
            entity.setContentType("text/xml");
            httppost.setEntity(entity);

            HttpResponse response = httpClient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "[" + pushType + "]" + "Response Code: " + responseCode);
            HttpEntity responseEntity = response.getEntity();
            // Status branches: 404 only logs; 201–206 count as success without a parsed code;
            // every other status, 200 included, has its XML reply parsed for the code.
            if (404 == responseCode) {
                Log.e(TAG, "[" + pushType + "]" + "404 Not Found");
            } else if (201 == responseCode || 202 == responseCode || 203 == responseCode || 204 == responseCode || 205 == responseCode
                    || 206 == responseCode) {
                String responseMsg = (responseEntity != null) ? getResponseMsg(responseEntity.getContent()) : "";
                Log.w(TAG, "[" + pushType + "]" + "Request was successful(except 200): " + responseMsg);
                // For the delivery URL the code becomes SVC-1000, which errorHandling treats as a
                // parameter error but does not retry for that URL, so the report is not resent.
                // Other URLs keep unknown-response: with errorHandling on, that value triggers the
                // retry in finally; with it off, retryBackoff is called here, so the request is
                // retried in both cases.
                if (PushUtil.getDeliveryURL(context).equals(uri)) {
                    Log.d(TAG, "[" + pushType + "]" + "DeliveryReport error code changes to SVC_1000");
                    errorCode = "SVC-1000";
                } else if (!errorHandling) {
                    Log.d(TAG, "[" + pushType + "]" + "retryBackoff");
                    retryBackoff(context, body, uri, pushType);
                }
            } else {
                // getErrorCode reads the errorCode node for 200 and the code node otherwise, and
                // may save server URLs as a side effect; it returns null when parsing fails, and
                // null matches no branch in errorHandling.
                String responseMsg = getResponseMsg(responseEntity.getContent());
                errorCode = getErrorCode(responseMsg, responseCode, context);

                Log.v(TAG, "[" + pushType + "]" + "Response Message:: " + responseMsg);
                Log.d(TAG, "[" + pushType + "]" + "CHECKPOINT4 - DELIVERY Report ");

            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "[" + pushType + "]" + "[requestHttp] - " + e.toString());
        } catch (ClientProtocolException e) {
            Log.e(TAG, "[" + pushType + "]" + "[requestHttp] - " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "[" + pushType + "]" + "[requestHttp] - " + e.toString());
        } finally {
            // finally also runs after the caught exceptions, so errorHandling sees the code in
            // every case, including the unknown-response default after an I/O failure.
            if (clientConnectionManager != null) {
                clientConnectionManager.shutdown();
            }
            if (errorHandling) {
                errorHandling(context, errorCode, body, uri, pushType);
            } else {
                Log.i(TAG, "errorHandling ignored");
            }
        }

        return errorCode;
    }

    /**
    * URL 통신 중 error 발생시 실행
    * @param context pcwContext
    * @param errorCode URL 통신 중 발생한 error code
    * @param body 전송할 데이터
    * @param uri MG/MGG Server의 Destination URL
    * @param pushType Push 종류(GCM/SPP)
    */
    public static void errorHandling(Context context, String errorCode, String body, String uri, String pushType) {
        Log.d(TAG, "[" + pushType + "]" + "[errorHandling]");
        Log.v(TAG, "[" + pushType + "]" + "errorHandling: " + uri + ", " + body);

        // The three retry groups (unknown-response, internal errors, parameter errors) resend
        // through retryBackoff only when uri is not the delivery URL, so a failed delivery report
        // is never queued for retry here.
        if ("unknown-response".equals(errorCode)) {
            Log.w(TAG, "[" + pushType + "]" + "UNKNOWN_RESPONSE: " + errorCode);
            if (!PushUtil.getDeliveryURL(context).equals(uri)) {
                retryBackoff(context, body, uri, pushType);
            }
        } else if ("DAO-5000".equals(errorCode) || "SVC-9001".equals(errorCode) || "BIZ-9002".equals(errorCode)) {
            Log.w(TAG, "[" + pushType + "]" + "Internal or Unknown Error: " + errorCode);
            if (!PushUtil.getDeliveryURL(context).equals(uri)) {
                retryBackoff(context, body, uri, pushType);
            }
        } else if ("SVC-1000".equals(errorCode) || "SVC-1001".equals(errorCode) || "SVC-1002".equals(errorCode)) {
            Log.w(TAG, "[" + pushType + "]" + "Parameter Error: " + errorCode);
            if (!PushUtil.getDeliveryURL(context).equals(uri)) {
                retryBackoff(context, body, uri, pushType);
            }
        } else if ("BIZ-3103".equals(errorCode)) {
            Log.w(TAG, "[" + pushType + "]" + "The requested device is not on the list.");
            // Device not on the server's list: the stored backoff is cleared and nothing is
            // resent.
            PreferencesUtil.clearHttpBackoff(context);
        } else if ("BIZ-3104".equals(errorCode)) {
            Log.w(TAG, "[" + pushType + "]" + "The requested message does not exist.");
            // Message unknown to the server: besides clearing the backoff, the stored report keyed
            // by this exact body is removed from the database when present. Database errors are
            // logged and swallowed.
            PreferencesUtil.clearHttpBackoff(context);
            DBAdapter dBAdapter = new DBAdapter(context);
            boolean isExist;
            try {
                isExist = dBAdapter.isExistReport(body);
                Log.d(TAG, "[" + pushType + "]" + "Report Status(exist): " + isExist);
                if (isExist) {
                    boolean isDel = dBAdapter.deleteReport(body);
                    Log.d(TAG, "[" + pushType + "]" + "Deleive Report Delete: " + isDel);
                }
            } catch (Exception e) {
                Log.e(TAG, "[" + pushType + "]" + "Delivery Report Exception: " + e.getMessage());
            }  
        } else if (("BIZ-0030".equals(errorCode) || "BIZ-0031".equals(errorCode))
                && PushUtil.getDeliveryURL(context).equals(uri)) {
            // Reached only when uri is the delivery URL; BIZ-0030 or BIZ-0031 from any other URL
            // falls through with no action. The stored report keyed by this body is then deleted.
            Log.d(TAG, "[" + pushType + "]" + "Delivery Report Request was successful" + " - errorCode: " + errorCode);

            DBAdapter dBAdapter = new DBAdapter(context);

            boolean isExist;
            try {
                isExist = dBAdapter.isExistReport(body);

                Log.d(TAG, "[" + pushType + "]" + "Report Status(exist): " + isExist);
                if (isExist) {
                    boolean isDel = dBAdapter.deleteReport(body);
                    Log.d(TAG, "[" + pushType + "]" + "Deleive Report Delete: " + isDel);
                }
            } catch (Exception e) {
                Log.e(TAG, "[" + pushType + "]" + "Delivery Report Exception: " + e.getMessage());
            }                    
        } else if ("BIZ-0010".equals(errorCode) || "BIZ-0011".equals(errorCode) || "BIZ-0012".equals(errorCode)) {
            // Registration success: the backoff is cleared and this push type is marked
            // registered. The device ID is read back from the request body that was sent, not from
            // the reply.
            Log.d(TAG, "[" + pushType + "]" + "The Push Registration was successful" + " - errorCode: " + errorCode);
            PreferencesUtil.clearHttpBackoff(context);
            PreferencesUtil.markMGRegistered(context, pushType);
            //SAVE device ID
            String deviceId = getDeviceIDFromBody(body);
            // With no deviceId element in the body nothing is saved. Otherwise the ID goes to
            // preferences for this push type and to the DM database, inserted when
            // selectDeviceIDDB returns no rows and updated otherwise, together with the
            // reactivation-lock support flag.
            if (null != deviceId) {
                Log.v(TAG, "[" + pushType + "]" + "Device ID Save to DB and preference : " + deviceId);
                PreferencesUtil.setDeviceID(context, deviceId, pushType);
                Cursor cursor = null;
                try {
                    DMDBHandler dmDBHandler = new DMDBHandler(context);
                    cursor = dmDBHandler.selectDeviceIDDB();
                    if(cursor != null ) {
                        if(cursor.getCount() == 0) {
                            dmDBHandler.insert(deviceId, PushUtil.supportReactivationLock(context));
                        } else {
                            dmDBHandler.update(deviceId, PushUtil.supportReactivationLock(context));
                        }
                    } else {
                        Log.d(TAG, "[" + pushType + "]" + "cursor is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
            // Runs even when the body held no device ID.
            PushUtil.updateClientVersion(context);
        } else if ("BIZ-0020".equals(errorCode)) {
            // Unregistration success: the registration mark and device ID for this push type are
            // cleared, then PCWHandler.ensureRegistration is called. Codes matching no branch,
            // null included, do nothing.
            Log.d(TAG, "[" + pushType + "]" + "The Push Unregistration was successful" + " - errorCode: " + errorCode);
            PreferencesUtil.clearHttpBackoff(context);
            PreferencesUtil.unmarkMGRegistered(context, pushType);
            PreferencesUtil.clearDeviceID(context, pushType);
            PCWHandler.ensureRegistration(context);
        }
    }

    /**
     * Returns the text between the first <deviceId> and the first </deviceId>, or null for an
     * empty body or a missing tag. Example: for <a><deviceId>X9</deviceId></a> the start index is
     * 3, plus the tag length 10 gives 13, the end index is 15, so the result is X9.
     */
    private static String getDeviceIDFromBody(String body) {
        String deviceId = null;

        if (!TextUtils.isEmpty(body)) {
            String keyStart = "<deviceId>";
            String keyEnd  = "</deviceId>";
            int startIndex = body.indexOf(keyStart);
            int endIndex = body.indexOf(keyEnd);
            if ((-1 != startIndex) && (-1 != endIndex)) {
                deviceId = body.substring(keyStart.length() + startIndex, endIndex);
            }
        }

        return deviceId;
    }

    /**
     * Reads the stream as ENCODING_TYPE text line by line and joins the lines with no separator,
     * so a multi-line XML reply becomes one line. The reader and the stream are both closed; on a
     * read error the text read so far is returned, possibly empty.
     */
    private static String getResponseMsg(InputStream response) {
        StringBuilder result = new StringBuilder();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(response, ENCODING_TYPE));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                result.append(inputLine);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            }
        }
        
        Log.v(TAG, "getResponseMsg: " + result.toString());
        return result.toString();
    }

    private static String getErrorCode(String responseMsg, int responseCode, Context context) {
        String errorCode = null;

        Log.v(TAG, "getErrorCode: " + responseMsg);

        try {
            // The whole reply is parsed before any branch, so a malformed or empty reply throws
            // here and the method returns null after logging.
            Element root = XMLUtil.getRootElement(responseMsg);
            if (200 == responseCode) {
                errorCode = XMLUtil.getNodeValue(root, XML_ERROR_CODE);
                
                // 200 response 중 BIZ-0010, BIZ-0011, BIZ-0012이면 서버 URL 저장
                if ("BIZ-0011".equals(errorCode) || "BIZ-0010".equals(errorCode) || "BIZ-0012".equals(errorCode)) {
                    URLInfoVO urlInfo = null;
                    if ((null != responseMsg) && (responseMsg.contains(XML_URL_CODE))) {
                        urlInfo = XMLUtil.getNodeUrlValue(root, XML_URL_CODE);
                    }
                    if (null != urlInfo) {
                        PreferencesUtil.setMessageGatewayURL(context, urlInfo.getMgurl());
                        Log.d(TAG, "MG -> Preference - SAVE SUCCESS : " + urlInfo.getMgurl() );
                        saveServerUrl(context, urlInfo.getDmurl(), urlInfo.getDsurl(), urlInfo.getMgurl(), urlInfo.getOspurl());
                        Log.d(TAG, "MG -> DB - SAVE SUCCESS");
                    } else {
                        // MG 수신 서버 URL이 없는 경우 또는 urlData가 없는 경우 DEFAULT VALUE를 DB에 넣습니다.
                        saveServerUrl(context, null, null, null, null);
                        Log.d(TAG, "MG -> DB FAIL, USE DEFALT VALUE");
                    }
                }
            } else {
                errorCode = XMLUtil.getNodeValue(root, XML_CODE);
            }
            Log.d(TAG, "getErrorCode: " + errorCode);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException: " + e.getMessage());
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException: " + e.getMessage());
        } catch (SAXException e) {
            Log.e(TAG, "SAXException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        }
        return errorCode;
    }

    /**
     * Maps the seven RCV codes to their string resources; any other code, null included, gives
     * null.
     */
    public static String getDeliveryErrorDescription(Context context, String errorCode) {
        String description = null;

        if ("RCV-0000".equals(errorCode)) {
            description = context.getString(R.string.rcv_0000_msg);
        } else if ("RCV-0200".equals(errorCode)) {
            description = context.getString(R.string.rcv_0200_msg);
        } else if ("RCV-0201".equals(errorCode)) {
            description = context.getString(R.string.rcv_0201_msg);
        } else if ("RCV-0202".equals(errorCode)) {
            description = context.getString(R.string.rcv_0202_msg);
        } else if ("RCV-0203".equals(errorCode)) {
            description = context.getString(R.string.rcv_0203_msg);
        } else if ("RCV-0204".equals(errorCode)) {
            description = context.getString(R.string.rcv_0204_msg);
        } else if ("RCV-0210".equals(errorCode)) {
            description = context.getString(R.string.rcv_0210_msg);
        }
        return description;
    }

    /**
     * Reads the current delay from preferences, passes it with a retry Intent to
     * PushUtil.retryBackoff, and stores whatever delay that returns, so the next retry starts from
     * it. errorHandling resets the stored value through clearHttpBackoff after registration
     * outcomes and the BIZ-3103 and BIZ-3104 replies.
     */
    protected static void retryBackoff(Context context, String body, String uri, String pushType) {
        Log.d(TAG, "[retryBackoff]");

        Log.v(TAG, "retryBackoff - body: " + body);
        Log.v(TAG, "retryBackoff - uri: " + uri);
        Log.v(TAG, "retryBackoff - pushType: " + pushType);

        int backOffTimeMs = PreferencesUtil.getHttpBackoff(context);

        Log.d(TAG, "retryBackoff - backoffTimeMs: " + backOffTimeMs);

        backOffTimeMs = PushUtil.retryBackoff(context, makeIntent(body, uri, pushType), backOffTimeMs);

        PreferencesUtil.setHttpBackoff(context, backOffTimeMs);
    }

    /**
     * Packs the request under the RETRY_* keys on the HTTP_REQUEST_RETRY action; nothing else is
     * set on the Intent.
     */
    private static Intent makeIntent(String body, String uri, String pushType) {
        Intent intent = new Intent("com.sec.pcw.device.HTTP_REQUEST_RETRY");
        intent.putExtra(RETRY_BODY, body);
        intent.putExtra(RETRY_URI, uri);
        intent.putExtra(RETRY_PUSH_TYPE, pushType);

        return intent;
    }

    /**
     * These values equal the android.util.Base64 flags of the same names.
     */
    private static final int URL_SAFE = 8;
    private static final int NO_PADDING = 1;
    private static final int NO_WRAP = 2;

    /**
     * Looks for the substrings SPP, GCM and C2DM anywhere in the body, in that order, so the first
     * match wins: a body holding both GCM and SPP yields SPP. Empty, null or unmatched bodies give
     * null.
     */
    public static String getPushTypeFromBody(String body) {
        String pushType = null;

        if (!TextUtils.isEmpty(body)) {
            if (-1 != body.indexOf("SPP")) {
                pushType = "SPP";
            } else if (-1 != body.indexOf("GCM")) {
                pushType = "GCM";
            } else if (-1 != body.indexOf("C2DM")) {
                pushType = "C2DM";
            }
        }

        return pushType;
    }

    /**
     * 서버 URL 업데이트
     * @param context pcwContext
     */
    public synchronized static void saveServerUrl(Context context, String dmUrl, String dsUrl, String mgUrl, String ospUrl) {    
        // Synchronized on the class, so two push types finishing registration at the same time
        // cannot both pass this check; once the flag holds ALREADY_SUCCESS the method does
        // nothing.
        if (PreferencesUtil.getCheckIntentDB(context) == ALREADY_SUCCESS) {
            Log.d(TAG, "alaredy successed by other PushType");
        } else {
            DMDBHandler dmDBHandler = new DMDBHandler(context);
            // The cursor over the stored URL row decides between insert and update. If it is null
            // the method returns before setting the flag, so a later call tries again.
            Cursor cursor = dmDBHandler.selectUrlDB();
    
            if (cursor == null) {
                Log.d(TAG, "[saveOSPUrl] cursor is null");
                return;
            }
            
            // If any of the four URLs is null or empty, all four are replaced: fixed DM, DS and
            // OSP defaults chosen by whether the access region is cn, and the MG URL from
            // PushUtil.getDeliveryURL. The plain DM and DS values are broadcast only to receivers
            // holding the SITDM permission, and this happens before encoding.
            if (TextUtils.isEmpty(dmUrl) || TextUtils.isEmpty(dsUrl) || TextUtils.isEmpty(mgUrl) || TextUtils.isEmpty(ospUrl)) {    
                try {
                    String region  = PushUtil.getAccessRegion(context);
    
                    if ("cn".equals(region)) {
                        Intent intent = new Intent("com.samsung.intent.action.pcw.UPDATE_URL");
                        intent.putExtra("DMServer", "https://dm.cn.devicemgmt.example/v1/sdm/magicsync/dm");
                        intent.putExtra("DSServer", "https://syn.cn.devicemgmt.example/sync");
                        context.sendBroadcast(intent, "com.sec.pcw.device.permission.SITDM");
    
                        // Each value is stored Base64-encoded with URL-safe letters, no trailing
                        // padding and no line breaks, so readers of the database must decode it
                        // with the same settings.
                        dmUrl = Base64.encodeToString("https://dm.cn.devicemgmt.example/v1/sdm/magicsync/dm".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        dsUrl = Base64.encodeToString("https://syn.cn.devicemgmt.example/sync".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        mgUrl = Base64.encodeToString(PushUtil.getDeliveryURL(context).getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        ospUrl = Base64.encodeToString("https://chn.locationsvc.example/location/location/locations".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    } else {
                        Intent intent = new Intent("com.samsung.intent.action.pcw.UPDATE_URL");
                        intent.putExtra("DMServer", "https://dm.devicemgmt.example/v1/sdm/magicsync/dm");
                        intent.putExtra("DSServer", "https://syn.devicemgmt.example/sync");
                        context.sendBroadcast(intent, "com.sec.pcw.device.permission.SITDM");
            
                        dmUrl = Base64.encodeToString("https://dm.devicemgmt.example/v1/sdm/magicsync/dm".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        dsUrl = Base64.encodeToString("https://syn.devicemgmt.example/sync".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        mgUrl = Base64.encodeToString(PushUtil.getDeliveryURL(context).getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        ospUrl = Base64.encodeToString("https://www.locationsvc.example/location/location/locations".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    }
    
                    // A row count of 0 means no URL row exists yet, so one is inserted; otherwise
                    // the existing row is updated.
                    if(cursor.getCount() == 0){
                        dmDBHandler.insert(dmUrl, dsUrl, mgUrl, ospUrl);
                    } else {
                        dmDBHandler.update(dmUrl, dsUrl, mgUrl, ospUrl);
                    }
                    
                } catch (Exception e) {
                    Log.d(TAG, "DEFAULT -> DB FAIL");
                    e.printStackTrace();
                } finally {
                    dmDBHandler.close();
                    cursor.close();
                }
            } else {
                try {
                    // All four URLs came from the reply: DM and DS are broadcast as received, then
                    // all four are encoded and written the same way as the defaults.
                    Intent intent = new Intent("com.samsung.intent.action.pcw.UPDATE_URL");
                    intent.putExtra("DMServer", dmUrl);
                    intent.putExtra("DSServer", dsUrl);
                    context.sendBroadcast(intent, "com.sec.pcw.device.permission.SITDM");
    
                    dmUrl = Base64.encodeToString(dmUrl.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    dsUrl = Base64.encodeToString(dsUrl.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    mgUrl = Base64.encodeToString(mgUrl.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    ospUrl = Base64.encodeToString(ospUrl.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    
                    if(cursor.getCount() == 0){
                        dmDBHandler.insert(dmUrl, dsUrl, mgUrl, ospUrl);
                    } else {
                        dmDBHandler.update(dmUrl, dsUrl, mgUrl, ospUrl);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "MG -> DB ERROR");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Set after either branch, even when the database write threw and was only logged, so
            // later calls skip saving.
            PreferencesUtil.setCheckIntentDB(context,ALREADY_SUCCESS);
            Log.d(TAG, "INIT intent AND db successed by FIRST PushType");
        }
    }

    /**
     * Written into the deviceType element of both delivery reports.
     */
    protected static final int DEVICE_TYPE = 1;
}
