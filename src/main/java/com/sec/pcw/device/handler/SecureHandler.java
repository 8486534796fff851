/*
 * Processes one incoming push message on a background thread. It skips forwarding duplicate IDs
 * and messages whose GUID does not match the saved account, but it still reports delivery over
 * HTTP with retries. handleMessage stores the GUID taken from the message ID in shared
 * preferences, and callDMDSClient later reads it back. callDMDSClient takes one of three paths: it
 * publishes a detail request on an MQTT client that is already connected, it configures MQTT from
 * the server's mqttConfig reply, or it hands the message to the DM or DS client. A static flag
 * makes any call that arrives while another call is inside callDMDSClient return at once.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.sec.pcw.device.db.DBAdapter;
import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.db.PushFilterDBHandler;
import com.sec.pcw.device.mqtt.receiver.lawmoResultReceiver;
import com.sec.pcw.device.mqtt.util.HttpUtil;
import com.sec.pcw.device.mqtt.util.MqttUtils;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.Base64;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PushUtil;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureHandler {
    private static final String TAG = "PCWCLIENTTRACE_SecureHandler";

    private String mActionCode = null;

    private String mMessage = null;

    private String mMessageID = null;

    private AccountAppFacadeDelegate mDelegate = null;

    private Context mContext = null;

    private String mPushType = null;

    private PushFilterDBHandler pushFilterDBHandler = null;

    /**
     * Set only on the mqttConfig path, so a second callDMDSClient on this instance, such as the
     * one after BIZ-0030, does not repeat that path.
     */
    private boolean mIsMessageSentToDMDS = false;
    /**
     * Filled by handleMessage before any callDMDSClient call; when true, callDMDSClient only logs.
     */
    private boolean sameMessageID = false;
    /**
     * Static and reassigned on each callDMDSClient call; a supported mqttConfig reply is handed to
     * it.
     */
    private static MqttUtils mqttCallback;
    /**
     * Serves both as the preferences file name and as the key of the stored GUID.
     */
    private final static String guid_Prefs = "guid";
    /**
     * Static, so it is shared by every instance; it is set on entry to callDMDSClient and cleared
     * in that method's finally block.
     */
    private static boolean mqttSemapore = false;

    public SecureHandler(Context ctx, String messageID, String message, String pushType, String actionCode) {
        // Only ctx and message are checked; a null messageID passes here, and handleMessage then
        // throws at its substring step, where the exception is caught and logged.
        if (ctx == null || message == null) {

            // NOTE Not appropriate exception
            throw new RuntimeException("the context or the message or the message id is null");

        }
        mContext = ctx.getApplicationContext();
        this.mActionCode = actionCode;
        this.mMessage = message;
        this.mMessageID = messageID;
        this.mDelegate = new AccountAppFacadeDelegate(mContext);
        this.mPushType = pushType;
    }

    /**
     * Never reset, so each eachSum call adds to whatever earlier calls left.
     */
    private static int eachSum = 0;

    /**
     * Adds the decimal digits of x to the field, most significant first: 123 recurses to 12 and
     * then to 1, adding 1, 2 and 3 for a gain of 6. A negative x skips the recursion and adds x %
     * 10, a value from -9 to 0.
     */
    public static void eachSum(int x) {
        if (x >= 10)
            eachSum(x / 10);
        eachSum = eachSum + x % 10;
    }

    public void handleMessage() {
        // The body runs on a new thread, so handleMessage returns at once; any exception inside is
        // caught at the end and only logged.
        Runnable threadMain = new Runnable() {
            @Override
            public void run() {
                String error_code = null;
                String recvGUID = null;
                Log.d(TAG, "[" + mPushType + "]handleMessage()");
                Log.v(TAG, "[" + mPushType + "]message ID : " + mMessageID + ", message : " + mMessage);

                try {
                    pushFilterDBHandler = new PushFilterDBHandler(mContext);
                    // Kept in a field because callDMDSClient reads it.
                    sameMessageID = pushFilterDBHandler.isSameMessageID(mMessageID, mPushType);

                    Log.d(TAG, "[" + mPushType + "]MessageID is SAME? : " + sameMessageID);

                    error_code = "RCV-0000";
                    // The GUID is the last 10 characters of the message ID; a shorter ID throws
                    // here, so no delivery report is sent.
                    recvGUID = mMessageID.substring(mMessageID.length() - 10);

                    AuthInfo auth = mDelegate.getSavedAuthInfo();

                    Log.v(TAG, "recvGUID : " + recvGUID + ", auth : " + auth.toString());

                    // Written before the GUID check, so the stored value always comes from the
                    // latest message; callDMDSClient reads it for the mqttConfig request and the
                    // detail payload.
                    SharedPreferences keys = mContext.getSharedPreferences(guid_Prefs, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = keys.edit();
                    editor.putString(guid_Prefs, recvGUID);
                    editor.apply();

                    // A null user ID counts as a mismatch; the report below is sent either way,
                    // with RCV-0000 or RCV-0205.
                    if (auth.getUserID() == null || !auth.getUserID().equals(recvGUID)) {
                        error_code = "RCV-0205";
                        Log.w(TAG, "Error.RCV_0205 - The value of GUID is not suitable");
                    } else {
                        callDMDSClient(false);
                    }

                    // send delivery report
                    String dreport = HttpRequestHandler.getDeliveryReport(mContext, mMessageID, error_code, mPushType);
                    String deliveryURL = PushUtil.getDeliveryURL(mContext);

                    String recvError = null;
                    PushUtil.messageId = mMessageID;
                    // With i running from 1 to 3, a value of 4 allows at most three requests.
                    int trials = 4;
                    for (int i = 1; i < trials; i++) {
                        Log.i(TAG, "[" + mPushType + "]delivery report trying [" + i + "]");
                        recvError = HttpRequestHandler.requestHttp(mContext, dreport,
                                PushUtil.getDeliveryURL(mContext), mPushType, false);
                        Log.d(TAG, "[" + mPushType + "]PUSH_DELIVERY_REPORT - ErrorCode: " + recvError);

                        // BIZ-0030 calls callDMDSClient(true) even when the GUID check above
                        // failed, and ends the retries.
                        if ("BIZ-0030".equals(recvError)) {
                            callDMDSClient(true);
                            break;
                        }

                        if (needToRetry(recvError)) {
                            // The wait grows linearly: 1, 2 and 3 seconds after attempts 1 to 3.
                            Thread.sleep(1 * 1000 * i);
                            // After the third unknown-response and its 3-second wait, the report
                            // is stored in the database instead of being sent again.
                            if (i == trials - 1) {
                                // insert push msg to DB
                                DBAdapter dbAdapter = new DBAdapter(mContext);
                                if (dbAdapter.insertReport(dreport)) {
                                    Log.d(TAG, "[" + mPushType + "]PUSH_DELIVERY_REPORT [Added to Database]");
                                } else {
                                    Log.w(TAG,
                                            "[" + mPushType + "]PUSH_DELIVERY_REPORT [Adding to Database was failed]");
                                }
                            }
                        } else {
                            // Any other result, including null, ends the loop.
                            break;
                        }
                    }

                    // Receives the last recvError. deliveryURL was read once before the loop,
                    // while each request reads the URL again.
                    HttpRequestHandler.errorHandling(mContext, recvError, dreport, deliveryURL, mPushType);

                } catch (Exception e) {
                    Log.e(TAG, "[" + mPushType + "]Error occured in handleMessage - " + e.getMessage());
                }
            }
        };
        Thread thread = new Thread(threadMain);
        thread.start();
    }

    /**
     * Only the exact string unknown-response retries; null gives false.
     */
    private boolean needToRetry(String recvError) {
        // When error Code is unknown-response, delivery will retry
        if ("unknown-response".equals(recvError)) {
            return true;
        } else {
            return false;
        }
    }

    private void callDMDSClient(boolean isAfterDeliveryReporting) throws UnsupportedEncodingException {

        // Returns while another call, from any instance, is inside this method.
        if (mqttSemapore)
            return;
        
        mqttSemapore = true;
        try {
            Log.d(TAG, "mIsMessageSentToDMDS : " + mIsMessageSentToDMDS + "\n" + "sameMessageID : " + sameMessageID);
            mqttCallback = MqttUtils.getInstance(mContext);
            if (!mIsMessageSentToDMDS && !sameMessageID) {
                // The condition reduces to: a client exists and is connected. In that case only a
                // detail request is published, and this instance is not marked as sent.
                if (MqttUtils.getInstance(mContext).getClient() != null
                        && (MqttUtils.getInstance(mContext).getClient() == null
                                || MqttUtils.getInstance(mContext).getClient().isConnected())) {
                    /* An existing MQTT client only gets a detail request, or the DM/DS client the push if that publish fails; the path below is skipped */

                    try {
                        if (MqttUtils.getInstance(mContext).getClient().isConnected()) {

                            Log.d(TAG, "Already mqtt connected");
                            try {

                                JSONObject json = new JSONObject();
                                // The payload is {"detail":false,"guid":...}, published with QoS 2
                                // under the basic path plus /operation/detail.
                                json.put("detail", false);

                                SharedPreferences guidKey = mContext.getSharedPreferences(guid_Prefs,
                                        Context.MODE_PRIVATE);
                                String guid = guidKey.getString(guid_Prefs, "");
                                json.put("guid", guid);
                                MqttUtils.publish(
                                        MqttUtils.getInstance(mContext).getMqttBasicPath() + "/operation/detail", 2,
                                        json.toString().getBytes());
                            } catch (MqttException e) {
                                Log.d(TAG, "Mqtt Exception : " + e.toString());
                                // Rethrown so that the outer catch falls back to the DM or DS
                                // client; a JSONException is only logged and has no fallback.
                                throw e;
                            } catch (JSONException e1) {
                                Log.d(TAG, "JSON Exception : " + e1.toString());
                            }
                        } else {
                            Log.d(TAG, "There is no mqtt connection");
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "Client not publish detail to mqtt broker");
                        Log.d(TAG, "callDMDSClient - afterDeliveryReporting : " + isAfterDeliveryReporting);

                        // Setting useDM makes later calls skip the mqttConfig request and go
                        // straight to the DM or DS client.
                        lawmoResultReceiver.useDM = true;
                        // A null action code sends the message to the DM client; otherwise the DS
                        // client gets both the action code and the message.
                        if (mActionCode == null) {
                            PushMsgHandler.callDMClient(mContext, mMessage);
                        } else {
                            PushMsgHandler.callDSClient(mContext, mActionCode, mMessage);
                        }
                    }
                    // The finally block clears the flag as well; returning here skips the
                    // mqttConfig path.
                    mqttSemapore = false;
                    return;
                }
                    
                // Marked before the work below, so a failed attempt is not repeated on this
                // instance.
                mIsMessageSentToDMDS = true;

                // The session ID comes from the message's UTF-8 bytes and is shared through a
                // static field.
                String sessionId = DeviceUtil.getData(mMessage.getBytes("UTF8"));
                lawmoResultReceiver.sessionId = sessionId;

                SharedPreferences guidKey = mContext.getSharedPreferences(guid_Prefs, Context.MODE_PRIVATE);
                String guid = guidKey.getString(guid_Prefs, "");
                String dmURL = "";

                Cursor mCursor = null;
                try {
                    DMDBHandler dbHelper = new DMDBHandler(mContext);
                    mCursor = dbHelper.selectUrlDB();
                    mCursor.moveToFirst();

                    dmURL = new String(Base64.decode(mCursor.getString(1)));

                    String[] dmUrl = dmURL.split("v1");
                    dmURL = dmUrl[0];
                } catch (Exception e) {
                    Log.d(TAG, "Exception : " + e.toString());
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
                /* Check support mqtt using openAPI *
                 */
                JSONObject shipResContents = new JSONObject();
                try {
                    // These defaults make the check below fail when no request is made because
                    // useDM is already set.
                    shipResContents.put("supported", "false");
                    shipResContents.put("errorCode", "404");

                    if (lawmoResultReceiver.useDM == false) {
                        shipResContents = HttpUtil.requestHttp(mContext, dmURL + "v1/sdm/masterkey/mqttConfig", guid);
                    }

                    // MQTT is chosen only when useDM is false, errorCode is 200 and supported
                    // equals the string "true"; a JSON boolean true does not match.
                    if (lawmoResultReceiver.useDM
                            || !(shipResContents.getInt("errorCode") == 200 && shipResContents.get("supported").equals("true"))) {
                        Log.d(TAG, "Client not support mqtt operation");
                        Log.d(TAG, "callDMDSClient - afterDeliveryReporting : " + isAfterDeliveryReporting);

                        lawmoResultReceiver.useDM = true;
                        if (mActionCode == null) {
                            PushMsgHandler.callDMClient(mContext, mMessage);
                        } else {
                            PushMsgHandler.callDSClient(mContext, mActionCode, mMessage);
                        }
                    } else {
                    	Log.d(TAG,"Mqtt Config (Support) :"+ shipResContents.get("supported") + ", DM Use :" + lawmoResultReceiver.useDM);
                        Log.d(TAG, "Client support mqtt operation");
                        mqttCallback.setMqttConfig(shipResContents);

                        // The broker URL, server and broker numbers and the message go into the
                        // same guid preferences file under dmUrl, mcNum, bkNum and mMessage.
                        SharedPreferences.Editor shipRes = guidKey.edit();
                        // A missing key throws JSONException, which falls back to the DM or DS
                        // client after setMqttConfig has already run.
                        shipRes.putString("dmUrl", shipResContents.getString("brokerUrl"));
                        shipRes.putString("mcNum", shipResContents.getString("serverNum"));
                        shipRes.putString("bkNum", shipResContents.getString("brokerNum"));
                        shipRes.putString("mMessage", mMessage);
                        shipRes.apply();

                        PushMsgHandler.callDMClientforAuth(mContext, mMessage);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException :" + e.toString());
                    Log.d(TAG, "Client not support mqtt operation");
                    Log.d(TAG, "callDMDSClient - afterDeliveryReporting : " + isAfterDeliveryReporting);

                    lawmoResultReceiver.useDM = true;
                    if (mActionCode == null) {
                        PushMsgHandler.callDMClient(mContext, mMessage);
                    } else {
                        PushMsgHandler.callDSClient(mContext, mActionCode, mMessage);
                    }
                }
            } else {
                Log.i(TAG, "we dont call callDMDSClient because sameMessageID : " + sameMessageID);
            }
        } finally {
            // Runs on every exit, including the early return and exceptions, so the next call is
            // not blocked.
            mqttSemapore = false;
        }
    }
}
