/*
 * Reports settings-screen analytics. Integer feature and status arguments become an event name, an
 * event id, a group id and a "det" detail through parallel switch tables, which are packed into an
 * FmmDeviceInfo map and sent with JsonHttpClient. Each sending method first calls initialize. Once
 * the user is unlocked, initialize configures the client, writes the current setting states into
 * preferences and registers them with the client's tracker. setSettingStatus keeps those
 * preferences current afterwards, using the same 3/4/5 encoding and the event-id keys. The sending
 * methods synchronize on the class, which guards the shared static fields.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import app.location.MiscUtils;
import app.receiver.MultiDispatcher;
import com.samsung.android.fmm.application.FmmApplication;
import analytics.ApiClient;
import analytics.JsonHttpClient;
import enums.EnumOrdinal;
import logging.SdkLog;

import java.util.HashMap;

public abstract class AnalyticsUtil {

    public static final FmmLogger log = new FmmLogger("AnalyticsUtil");

    /**
     * Must be assigned before initialize can do anything; while it is null, initialize returns
     * without setting initialized.
     */
    public static FmmApplication application = null;

    /**
     * Set only after client setup and the status upload both finish, so a deferred or failed
     * attempt is retried by the next send.
     */
    public static boolean initialized = false;

    /**
     * Swaps 1 and 2 on the ordinal of statusCode: 0 stays 0, 1 becomes 2 and 2 becomes 1; any
     * other ordinal throws IncompatibleClassChangeError.
     */
    public static int getStatusCode(int statusCode) {
        switch (EnumOrdinal.ordinal(statusCode)) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Returns a map holding only "EntryPoint". A null entryPoint makes concat throw; that is
     * logged and an empty map is returned.
     */
    public static HashMap createOfflineOptionMap(String entryPoint) {
        final FmmLogger log = AnalyticsUtil.log;
        HashMap optionMap = new HashMap();
        try {
            log.debug("getOfflineOptionCustomMap : ".concat(entryPoint));
            optionMap.put("EntryPoint", entryPoint);
        } catch (Exception e) {
            log.logException(e);
        }
        return optionMap;
    }

    /**
     * Parallels getEventName and getGroupId by ordinal, so ordinal 3 gives 4476, "Remote unlock"
     * and group "4470". Ordinals 4 and 11 share 4481, and 14 and 17 share 4513. An ordinal outside
     * 0..23 throws IncompatibleClassChangeError, an Error that the senders' catch (Exception)
     * blocks do not stop.
     */
    public static long getEventId(int featureId) {
        switch (EnumOrdinal.ordinal(featureId)) {
            case 0:
                return 4471;
            case 1:
                return 4472;
            case 2:
                return 4473;
            case 3:
                return 4476;
            case 4:
                return 4481;
            case 5:
                return 4477;
            case 6:
                return 4478;
            case 7:
                return 4479;
            case 8:
                return 4480;
            case 9:
                return 4483;
            case 10:
                return 4484;
            case 11:
                return 4481;
            case 12:
                return 4491;
            case 13:
                return 4496;
            case 14:
                return 4513;
            case 15:
                return 4511;
            case 16:
                return 4512;
            case 17:
                return 4513;
            case 18:
                return 4501;
            case 19:
                return 4502;
            case 20:
                return 4504;
            case 21:
                return 4505;
            case 22:
                return 4514;
            case 23:
                return 4515;
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    /**
     * The strings are reported exactly as written, so editing one changes the reported event; the
     * range and throw behaviour match getEventId.
     */
    public static String getEventName(int featureId) {
        switch (EnumOrdinal.ordinal(featureId)) {
            case 0:
                return "FMM Master";
            case 1:
                return "Link to FMM web";
            case 2:
                return "Samsung Account";
            case 3:
                return "Remote unlock";
            case 4:
                return "Pop_Turn on Offilne finding";
            case 5:
                return "Send last location";
            case 6:
                return "Offline finding details";
            case 7:
                return "Offilne finding switch";
            case 8:
                return "Reactivation lock";
            case 9:
                return "Offline finding Master";
            case 10:
                return "E2EE switch";
            case 11:
                return "FMM Notification";
            case 12:
                return "Offilne finding notification";
            case 13:
                return "Noti_Lead user to use STF";
            case 14:
                return "Tap Offline finding notification";
            case 15:
                return "Notifications";
            case 16:
                return "New features notification";
            case 17:
                return "SmartThings Find";
            case 18:
                return "Update";
            case 19:
                return "Cancel update";
            case 20:
                return "Failed to update";
            case 21:
                return "More";
            case 22:
                return "Close SmartThings Find Tips";
            case 23:
                return "SmartThings Find Started";
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Runs under the class lock, so concurrent senders cannot configure the client twice; while
     * the user is locked it does nothing and leaves initialized false.
     */
    public static synchronized void initialize() {
        if (!initialized && application != null) {
            Context context = application.getApplicationContext();
            if (DeviceUtil.isUserUnlocked(context)) {
                ApiClient config = new ApiClient();
                config.networkType = -1;
                config.autoDeviceId = true;
                config.trackingId = "YOUR_TRACKING_ID";
                config.version = "1.0.03";
                config.alwaysRunning = true;
                // The client is set up first, and the two status calls that follow use it through
                // JsonHttpClient.getInstance.
                JsonHttpClient.init(application, config);
                setDefaultStatus(application.getApplicationContext());
                updateStatusLog(application.getApplicationContext());
                initialized = true;
            }
        }
    }

    /**
     * The event name and the detail value are fixed literals, and detVal travels as the "det"
     * custom field. A detVal outside 0..8 is only logged and nothing is sent, and exceptions from
     * setup or sending are logged, not rethrown.
     */
    public static synchronized void logEvent(int detVal) {
        try {
            initialize();
            String eventName = "0002";
            String detailValue = "002";
            if (TextUtils.isEmpty(eventName)) {
                log.debug("Unknown samsung analytics event name");
            } else if (detVal < 0 || detVal > 8) {
                log.debug("Unknown detail value");
            } else {
                log.debug("SA Event Logging Name : " + eventName + "\nSA Event Logging Value : " + detailValue + "\nSA Event Logging Detail : " + detVal);
                HashMap cdMap = new HashMap();
                cdMap.put("det", String.valueOf(detVal));
                JsonHttpClient client = JsonHttpClient.getInstance();
                FmmDeviceInfo deviceInfo = new FmmDeviceInfo(24);
                deviceInfo.putEventId(eventName);
                deviceInfo.putCdField(cdMap);
                deviceInfo.putPackageName(detailValue);
                client.sendLog(deviceInfo.buildEventMap());
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Example: feature ordinal 7 with status ordinal 0 sends "Offilne finding switch", ev "4479",
     * group "4470" and det "1". Exceptions are logged. The IncompatibleClassChangeError thrown for
     * an unmapped ordinal is an Error and still reaches the caller.
     */
    public static synchronized void sendSettingAnalyticsData(int featureId, int status) {
        try {
            AnalyticsUtil.initialize();
            log.debug("sendSettingAnalyticsData : " + EnumNameUtil.getFeatureName(featureId) + " , " + MiscUtils.toggleStateName(status));
            String detailValue = "";
            HashMap cdMap = new HashMap();

            // Ordinal 0 reports "1", ordinal 1 reports "0", and ordinal 2 leaves det as the empty
            // string.
            switch (EnumOrdinal.ordinal(status)) {
                case 0:
                    detailValue = "1";
                    break;
                case 1:
                    detailValue = "0";
                    break;
                case 2:
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
            cdMap.put("det", detailValue);

            JsonHttpClient client = JsonHttpClient.getInstance();
            FmmDeviceInfo deviceInfo = new FmmDeviceInfo(24);
            deviceInfo.putEventId(AnalyticsUtil.getEventName(featureId));
            deviceInfo.putEntry("ev", String.valueOf(AnalyticsUtil.getEventId(featureId)));
            deviceInfo.putCdField(cdMap);
            deviceInfo.putPackageName(getGroupId(featureId));
            client.sendLog(deviceInfo.buildEventMap());
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Same event as sendSettingAnalyticsData, but the caller's paramMap is the custom-field map,
     * so its other entries are sent as well. The map is changed in place: "det" is set or
     * overwritten. A null paramMap throws NullPointerException, which is logged, and no event is
     * sent.
     */
    public static synchronized void sendSettingAnalyticsDataWithMap(int featureId, int status, HashMap paramMap) {
        try {
            AnalyticsUtil.initialize();
            log.debug("sendSettingAnalyticsData : " + EnumNameUtil.getFeatureName(featureId) + " , " + MiscUtils.toggleStateName(status));
            String detailValue = "";

            switch (EnumOrdinal.ordinal(status)) {
                case 0:
                    detailValue = "1";
                    break;
                case 1:
                    detailValue = "0";
                    break;
                case 2:
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
            paramMap.put("det", detailValue);

            JsonHttpClient client = JsonHttpClient.getInstance();
            FmmDeviceInfo deviceInfo = new FmmDeviceInfo(24);
            deviceInfo.putEventId(AnalyticsUtil.getEventName(featureId));
            deviceInfo.putEntry("ev", String.valueOf(AnalyticsUtil.getEventId(featureId)));
            deviceInfo.putCdField(paramMap);
            deviceInfo.putPackageName(getGroupId(featureId));
            client.sendLog(deviceInfo.buildEventMap());
        } catch (Exception e) {
            log.logException(e);
        }
    }

    // Screen/group id that an event is reported under
    private static String getGroupId(int featureId) {
        // Unlike the other two tables, unmatched ordinals do not throw: ordinal 14, like any
        // out-of-range ordinal, yields the empty string.
        switch (EnumOrdinal.ordinal(featureId)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return "4470";
            case 9:
            case 10:
            case 17:
                return "4482";
            case 11:
            case 12:
            case 13:
                return "4490";
            default:
                return "";
        }
    }

    /**
     * Stores one value per tracked setting, keyed by its event id: "3" without an account,
     * otherwise "4" when the flag is on and "5" when it is off. It also stores an attestation
     * letter and the SDK level, and apply commits all of these together, asynchronously.
     */
    public static void setDefaultStatus(Context context) {
        log.debug("setDefaultStatus");
        SharedPreferences sharedPref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences("fmm.setting.status.log", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean isLoggedIn = DeviceUtil.hasSamsungAccount(context);
        // Example: with an account and remote_control set, "4471" gets "4". Without an account
        // every key gets "3" and the flag is not read.
        editor.putString("4471", String.valueOf(isLoggedIn ? (DeviceUtil.getSystemSettingFlag(context, "remote_control") ? 4 : 5) : 3));
        editor.putString("4476", String.valueOf(isLoggedIn ? (DeviceUtil.getSecureSettingFlag(context, "fmm_unlock_recovery") ? 4 : 5) : 3));
        editor.putString("4477", String.valueOf(isLoggedIn ? (DeviceUtil.getSystemSettingFlag(context, "send_last_location") ? 4 : 5) : 3));
        // updateStatusLog includes 4480 under this same condition.
        if (ReactiveLockUtils.supportReactLock2(context)) {
            editor.putString("4480", String.valueOf(isLoggedIn ? (DeviceUtil.getSystemSettingFlag(context, "lock_my_mobile") ? 4 : 5) : 3));
        }
        editor.putString("4483", String.valueOf(isLoggedIn ? (DeviceUtil.getSecureSettingFlag(context, "fmm_community_finding") ? 4 : 5) : 3));
        editor.putString("4484", String.valueOf(isLoggedIn ? (DeviceUtil.getSecureSettingFlag(context, "offline_finding_e2e") ? 4 : 5) : 3));

        try {
            String attestType = SemSystemProperties.get("ro.security.keystore.keytype", "");
            // "sak" is tested first, so a key type containing both substrings records "S"; an
            // empty property records "M".
            if (!TextUtils.isEmpty(attestType) && attestType.contains("sak")) {
                editor.putString("attest_type", "S");
            } else if (!TextUtils.isEmpty(attestType) && attestType.contains("gak")) {
                editor.putString("attest_type", "G");
            } else {
                editor.putString("attest_type", "M");
            }
            editor.putString("version", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            log.logException(e);
        }
        editor.apply();
    }

    /**
     * Uses the setDefaultStatus encoding: a status of 1 becomes "4", any other value "5", and any
     * status becomes "3" without an account. A null settingName makes the string switch throw
     * NullPointerException, which is logged.
     */
    public static void setSettingStatus(int status, Context context, String settingName) {
        try {
            SharedPreferences sharedPref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences("fmm.setting.status.log", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            status = DeviceUtil.hasSamsungAccount(context) ? (status == 1 ? 4 : 5) : 3;

            log.debug("setSettingStatus: " + settingName + " , " + status);
            String key = "";
            switch (settingName) {
                case "send_last_location":
                    key = "4477";
                    break;
                case "offline_finding_e2e":
                    key = "4484";
                    break;
                case "fmm_community_finding":
                    key = "4483";
                    break;
                case "lock_my_mobile":
                    key = "4480";
                    break;
                case "fmm_unlock_recovery":
                    key = "4476";
                    break;
                case "remote_control":
                    key = "4471";
                    break;
            }
            editor.putString(key, String.valueOf(status));
            editor.apply();
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Asks a MultiDispatcher to record the same keys that setDefaultStatus writes and registers
     * the result with the analytics tracker.
     */
    public static void updateStatusLog(Context context) {
        log.debug("updateStatusLog");
        MultiDispatcher multiDispatcher = new MultiDispatcher(23);
        multiDispatcher.recordSettingStatus("4471");
        multiDispatcher.recordSettingStatus("4476");
        multiDispatcher.recordSettingStatus("4477");
        multiDispatcher.recordSettingStatus("4483");
        multiDispatcher.recordSettingStatus("4484");
        multiDispatcher.recordSettingStatus("attest_type");
        if (ReactiveLockUtils.supportReactLock2(context)) {
            multiDispatcher.recordSettingStatus("4480");
        }

        multiDispatcher.recordSettingStatus("version");

        JsonHttpClient client = JsonHttpClient.getInstance();
        HashMap statusMap = (HashMap) multiDispatcher.statusMap;
        SdkLog.debug(statusMap.toString());
        // The tracker gets its own copy, so later changes to the dispatcher's statusMap do not
        // reach it.
        HashMap map = new HashMap<>(statusMap);
        try {
            // Only NullPointerException is caught here; any other exception propagates through
            // initialize, which then leaves initialized false.
            client.tracker.registerSettingStatus(map);
        } catch (NullPointerException e) {
            SdkLog.logException(JsonHttpClient.class, e);
        }
    }
}
