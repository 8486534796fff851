/*
 * Asks a remote stub endpoint whether a newer build of the running package exists, and records the
 * answer in the shared status preferences. checkForUpdate builds a GET URL from package, device,
 * SIM, account and install identifiers, reads the whole reply as UTF-8 text and passes it to
 * parseResponse. parseResponse walks the XML and fills a TagGeofenceController holder with the
 * result code, version name and content size. It accepts only result codes "1" or "2", and only
 * then does saveResult write the check time, latest version and APK size. The instance keeps no
 * state between checks; only those preferences outlive a call.
 */
package app.welmenix;

import app.receiver.TagGeofenceController;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.text.TextUtils;

import account.AccountUtil;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WelmeNixChecker {

    public WelmeNixChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the server answered 200 and parseResponse accepted the body, by which
     * point the result is already saved. An empty URL, a non-200 status, or an I/O or runtime
     * failure returns false and saves nothing.
     */
    public final boolean checkForUpdate() {
        Uri.Builder buildUpon = Uri.parse("https://vas.samsungapps.com/stub/welmeNixCheck.as").buildUpon();
        // For cc, an empty or null account country becomes "". systemId is wall time minus time
        // since boot, roughly the boot moment in ms (1,700,000,100,000 − 100,000 =
        // 1,700,000,000,000). extuk sends the SHA-256 hex of the Android ID from hashString, not
        // the raw ID. pd is "1" only when the QA-store preference is "Y".
        buildUpon.appendQueryParameter("appId", this.context.getPackageName())
                .appendQueryParameter("callerId", this.context.getPackageName())
                .appendQueryParameter("versionCode", DeviceUtil.getAppVersion(this.context, this.context.getPackageName()))
                .appendQueryParameter("deviceId", SemSystemProperties.get("ro.product.model"))
                .appendQueryParameter("mcc", WelmeNixUtil.getMcc(this.context))
                .appendQueryParameter("mnc", WelmeNixUtil.getMnc(this.context))
                .appendQueryParameter("csc", SemSystemProperties.get("ro.csc.sales_code"))
                .appendQueryParameter("cc", TextUtils.isEmpty(AccountUtil.getAccountCountryCode(this.context)) ?
                        "" : AccountUtil.getAccountCountryCode(this.context))
                .appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT))
                .appendQueryParameter("systemId", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()))
                .appendQueryParameter("abiType", WelmeNixUtil.getAbiType())
                .appendQueryParameter("extuk", WelmeNixUtil.hashString(WelmeNixUtil.getAndroidId(this.context)))
                .appendQueryParameter("pd", WelmeNixUtil.isQaUpdate(this.context) ? "1" : "0");
        String ste = buildUpon.toString();
        boolean TextUtils_isEmpty_ste = TextUtils.isEmpty(ste);
        if (TextUtils_isEmpty_ste) {
            this.logger.debug("request url is empty.");
            return false;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(ste).openConnection();
            if (httpURLConnection == null) {
                return false;
            }
            // Each timeout is 7000 ms, so a stalled connect or read surfaces as an IOException
            // caught below. "Connection: close" asks the server not to keep the socket alive.
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setConnectTimeout(7000);
            httpURLConnection.setReadTimeout(7000);
            if (httpURLConnection.getResponseCode() != 200) {
                return false;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Line breaks are dropped while concatenating. A failure partway through is only
            // logged, and whatever was read so far is still handed to parseResponse.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8))) {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    } else {
                        stringBuilder.append(line);
                    }
                }
            } catch (Exception exception) {
                this.logger.logException(exception);
            }
            this.logger.debug("xml :" + stringBuilder);
            boolean stubXmlParsing = parseResponse(stringBuilder.toString());
            if (!stubXmlParsing) {
                this.logger.debug("stubXmlParsing failed");
                return false;
            }
        } catch (RuntimeException | IOException e) {
            this.logger.logException(e);
            return false;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return true;
    }

    /**
     * Returns false for a body without a result element, an empty or unaccepted resultCode, or any
     * exception; a null argument fails at trim and is caught the same way. Leading and trailing
     * whitespace is trimmed so the parser starts at the XML itself.
     */
    public final boolean parseResponse(String s) {
        try {
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(new StringReader(s.trim()));
            int eventType = newPullParser.getEventType();
            TagGeofenceController tagGeofenceController = null;
            // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG. Only start tags are
            // examined; every other event is skipped through next().
            while (eventType != 1) {
                if (eventType == 2) {
                    // Tags seen before a result element are ignored because the holder is still
                    // null, and a later result element replaces the holder. Unused fields still
                    // call nextText() to consume their text. Example: result, resultCode 1,
                    // versionName 2.1.0, contentSize 1048576 gives context "1", host "2.1.0",
                    // helper "1048576".
                    switch (newPullParser.getName()) {
                        case "result":
                            tagGeofenceController = new TagGeofenceController();
                            break;
                        case "appId":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                            }
                            break;
                        case "resultCode":
                            if (tagGeofenceController != null) {
                                tagGeofenceController.context = newPullParser.nextText();
                                break;
                            }
                            break;
                        case "resultMsg":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                            }
                            break;
                        case "versionCode":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                            }
                            break;
                        case "versionName":
                            if (tagGeofenceController != null) {
                                tagGeofenceController.host = newPullParser.nextText();
                                break;
                            }
                            break;
                        case "contentSize":
                            if (tagGeofenceController != null) {
                                tagGeofenceController.helper = newPullParser.nextText();
                                break;
                            }
                            break;
                        case "productId":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                            break;
                        case "productName":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                            break;
                        case "timeInfo":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                            break;
                        case "cacheInfo":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                            break;
                        case "updateCheckInterval":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                            break;
                        case "serverType":
                            if (tagGeofenceController != null) {
                                newPullParser.nextText();
                                break;
                            }
                        default:
                    }
                }
                eventType = newPullParser.next();
            }
            if (tagGeofenceController == null || TextUtils.isEmpty((String) tagGeofenceController.context)) {
                return false;
            }
            if (!("1".equalsIgnoreCase((String) tagGeofenceController.context) ||
                    "2".equalsIgnoreCase((String) tagGeofenceController.context))) {
                return false;
            }
            saveResult(tagGeofenceController);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Writes three keys that WelmeNixUtil later reads: the check time that isUpdateCheckNeeded
     * throttles on, and the version that isUpdateAvailable compares. A missing version name is
     * stored as "" and a missing content size as "0". The "0" fallback for the time cannot
     * trigger, since a long always formats to digits.
     */
    public final void saveResult(TagGeofenceController tagGeofenceController) {
        String checkedTime = String.valueOf(System.currentTimeMillis());
        if (TextUtils.isEmpty(checkedTime)) {
            checkedTime = "0";
        }
        WelmeNixUtil.saveStatus(this.context, "fmm.stub.api.checked.time", checkedTime);
        Context context = this.context;
        String latestVersion = TextUtils.isEmpty((String) tagGeofenceController.host) ?
                "" : (String) tagGeofenceController.host;
        WelmeNixUtil.saveStatus(context, "fmm.stub.api.latest.version", latestVersion);
        Context appContext = this.context;
        String apkSize = TextUtils.isEmpty((String) tagGeofenceController.helper) ?
                "0" : (String) tagGeofenceController.helper;
        WelmeNixUtil.saveStatus(appContext, "fmm.stub.api.apk.size", apkSize);
    }

    public final FmmLogger logger = new FmmLogger("WelmeNixCheckManager");

    public final Context context;
}
