/*
 * Fetches stub download information for this app from a fixed remote endpoint and parses the XML
 * reply. requestStub builds a GET URL from device, network and account details through buildUrl,
 * and adds auth headers in QA update mode. On HTTP 200 it reads the body and passes it to
 * parseStubXml. The parser leaves the kept fields of the last <result> block in the public
 * stubInfo field, and the call succeeds only when that block's resultCode is 1. Network and parse
 * failures are logged and reported as false.
 */
package app.welmenix;

import app.receiver.TagGeofenceController;

import account.AccountManager2;
import account.AccountUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WelmeNixChecker2 {
    public final Context context;
    public final FmmLogger logger = new FmmLogger("WelmeNixDownloadManager");
    public TagGeofenceController stubInfo = null;

    public WelmeNixChecker2(Context context) {
        this.context = context;
    }

    /**
     * Every query value is computed at call time. The generated UUID and the Android ID go through
     * WelmeNixUtil.hashString before they are sent. systemId is the wall-clock time of the last
     * boot, the current time minus elapsed realtime: 900000 ms minus 300000 ms since boot gives
     * 600000. Uri.Builder percent-encodes each value.
     */
    private String buildUrl() {
        Uri.Builder buildUpon = Uri.parse("https://vas.samsungapps.com/stub/stubDownload.as").buildUpon();
        Context context = this.context;
        return buildUpon.appendQueryParameter("appId", context.getPackageName()).appendQueryParameter("callerId", context.getPackageName()).appendQueryParameter("stduk", WelmeNixUtil.hashString(DeviceUtil.generateUuid())).appendQueryParameter("extuk", WelmeNixUtil.hashString(WelmeNixUtil.getAndroidId(context))).appendQueryParameter("deviceId", SemSystemProperties.get("ro.product.model")).appendQueryParameter("mcc", WelmeNixUtil.getMcc(context)).appendQueryParameter("mnc", WelmeNixUtil.getMnc(context)).appendQueryParameter("csc", SemSystemProperties.get("ro.csc.sales_code")).appendQueryParameter("cc", AccountUtil.getAccountCountryCode(context)).appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT)).appendQueryParameter("systemId", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime())).appendQueryParameter("abiType", WelmeNixUtil.getAbiType()).appendQueryParameter("isAutoUpdate", "1").appendQueryParameter("pd", WelmeNixUtil.isQaUpdate(context) ? "1" : "0").toString();
    }

    /**
     * Returns true only if at least one <result> tag appeared and the last one's resultCode text
     * equals 1, ignoring case. Any exception, such as malformed XML or a field tag before the
     * first <result> dereferencing a null stubInfo, is caught and gives false.
     */
    public final boolean parseStubXml(String xml) {
        try {
            // Clearing first means a failed parse never returns the result of an earlier response.
            this.stubInfo = null;
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // Trimming removes whitespace around the body, because an XML declaration must come
            // first. A null xml throws here and is caught below.
            newPullParser.setInput(new StringReader(xml.trim()));
            // Only start tags are examined.
            for (int eventType = newPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = newPullParser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = newPullParser.getName();
                    // Tags whose values are not kept still need a preceding <result> tag.
                    switch (name) {
                        case "timeInfo":
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so next() resumes after the element. An element with child tags
                            // makes it throw.
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "serverType":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        // Each <result> replaces stubInfo, so fields read later belong to the last
                        // one. stubInfo is cleared at the start of each call.
                        case "result":
                            this.stubInfo = new TagGeofenceController();
                            break;
                        // Only resultCode, downloadURI, versionName, contentSize and signature are
                        // kept. They go into stubInfo's context, store, host, helper and config
                        // fields respectively, and the other tags are read and discarded.
                        case "resultCode":
                            this.stubInfo.context = newPullParser.nextText();
                            break;
                        case "downloadURI":
                            this.stubInfo.store = newPullParser.nextText();
                            break;
                        case "appId":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "resultMsg":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "updateCheckInterval":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "versionCode":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "versionName":
                            this.stubInfo.host = newPullParser.nextText();
                            break;
                        case "cacheInfo":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "productName":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "contentSize":
                            this.stubInfo.helper = newPullParser.nextText();
                            break;
                        case "productId":
                            newPullParser.nextText();
                            Objects.requireNonNull(this.stubInfo);
                            break;
                        case "signature":
                            this.stubInfo.config = newPullParser.nextText();
                            break;
                        default:
                            break;
                    }
                }
            }
            TagGeofenceController info = this.stubInfo;
            // Example: <result><resultCode>1</resultCode></result> returns true. A resultCode of
            // 0, an empty or absent resultCode, or no <result> at all returns false.
            return info != null && !TextUtils.isEmpty((String) info.context) && "1".equalsIgnoreCase((String) this.stubInfo.context);
        } catch (Exception e) {
            // Printed to standard error only, not to the class logger.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Performs the request synchronously on the calling thread. Returns true only for HTTP 200
     * with a body that parses to resultCode 1, after which stubInfo holds the parsed fields. The
     * two arguments are used only as header values; whether they are sent depends on QA mode and
     * on the stored account's own token and server URL being non-empty.
     */
    public final boolean requestStub(String accessToken, String authServerUrl) {
        String buildUrl = buildUrl();
        if (TextUtils.isEmpty(buildUrl)) {
            this.logger.debug("request url is empty.");
            return false;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            // openConnection does not contact the server; the request is sent when getResponseCode
            // is called.
            httpURLConnection = (HttpURLConnection) new URL(buildUrl).openConnection();
        } catch (IOException | RuntimeException e) {
            this.logger.logException(e);
        }
        // Null means openConnection failed. Returning here keeps the finally block below from
        // calling disconnect on null.
        if (httpURLConnection == null) {
            return false;
        }
        try {
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestProperty("Connection", "close");
            // Timeouts are in milliseconds. Exceeding one throws SocketTimeoutException, an
            // IOException that the outer catch turns into false.
            httpURLConnection.setConnectTimeout(7000);
            httpURLConnection.setReadTimeout(7000);
            // In QA mode a missing account aborts before any request is sent. An account lacking a
            // token or server URL still sends the request, only without auth headers.
            if (WelmeNixUtil.isQaUpdate(this.context)) {
                AccountVO accountInfo = AccountManager2.getInstance(this.context).getAccountInfo();
                if (accountInfo != null) {
                    if (!TextUtils.isEmpty(accountInfo.getAccessToken()) && !TextUtils.isEmpty(accountInfo.getAuthServerUrl())) {
                        httpURLConnection.setRequestProperty("x-vas-auth-appId", "YOUR_VAS_APP_ID");
                        httpURLConnection.setRequestProperty("x-vas-auth-token", accessToken);
                        httpURLConnection.setRequestProperty("x-vas-auth-url", authServerUrl);
                    }
                } else {
                    this.logger.logError("accountVO is null");
                    return false;
                }
            }
            if (httpURLConnection.getResponseCode() == 200) {
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators, so lines are joined directly. If reading fails
                // midway, the error is logged and the text read so far is still parsed.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8))) {
                    String readLine = bufferedReader.readLine();
                    while (readLine != null) {
                        sb.append(readLine);
                        readLine = bufferedReader.readLine();
                    }
                } catch (Exception e) {
                    this.logger.logException(e);
                }
                this.logger.debug("xml :" + ((Object) sb));
                if (!parseStubXml(sb.toString())) {
                    this.logger.debug("stubXmlParsing failed");
                    return false;
                }
                return true;
            }
            return false;
        } catch (IOException | RuntimeException e2) {
            this.logger.logException(e2);
            return false;
        } finally {
            // Runs after every exit from the try, including the QA account early return, so the
            // connection is released on each path.
            httpURLConnection.disconnect();
        }
    }
}
