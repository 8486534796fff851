/*
 * Builds JSON payloads and a service Intent that hands a notification to a fixed service component
 * in another package, and starts that service. buildNotificationIntent copies the fields of an
 * STNotificationVO into Intent extras, adding optional ones only when they hold a value, and
 * sendNotificationIntent starts the service only when building succeeded. The two payload builders
 * are standalone helpers that return JSONObjects. Failures in every method are logged through the
 * shared LOG and never thrown to the caller.
 */
package app.policy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.STNotificationVO;

import org.json.JSONObject;

public abstract class NotificationIntents {
    public static final FmmLogger LOG = new FmmLogger("DeviceUtil");
    public static final String[] findV41Names = {"Find41", "Find411"};
    public static final String[] findV45Names = {"Find45", "Find451"};
    public static final String[] findV44Names = {"Find44", "Find441"};

    /**
     * If the put fails, the empty object is still returned rather than null, so callers always get
     * a JSONObject.
     */
    public static JSONObject createLbaPayload() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "lba");
        } catch (Exception e) {
            LOG.logException(e);
        }
        return json;
    }

    /**
     * Nests the three caller values under "anti-tracking" next to the current wall-clock time in
     * milliseconds; a null argument leaves its key out, because org.json put removes a key given
     * null, and on any error the partly filled object is returned.
     */
    public static JSONObject createAntiTrackingPayload(String mac, String tag, String utaDevice) {
        FmmLogger log = LOG;
        JSONObject tracking = new JSONObject();
        try {
            tracking.put("source", "noti-tracking");
            tracking.put("noti-reg-time", System.currentTimeMillis());
            JSONObject ssid = new JSONObject();
            ssid.put("data", mac);
            ssid.put("id", tag);
            ssid.put("UtaDevice", utaDevice);
            tracking.put("anti-tracking", ssid);
            log.debug("arguments : " + tracking);
        } catch (Exception ex) {
            log.logException(ex);
        }
        return tracking;
    }

    /**
     * Returns null instead of throwing when anything fails, including a null notification, so
     * callers must check the result before using it.
     */
    public static Intent buildNotificationIntent(STNotificationVO notification) {
        try {
            Intent intentNotification = new Intent();
            intentNotification.setClassName("com.samsung.android.oneconnect", "com.samsung.android.oneconnect.core.QcService");

            intentNotification.putExtra("REASON", 109);
            intentNotification.putExtra("CALLER", "FMM");
            intentNotification.putExtra("wwst.package", "com.samsung.android.plugin.fme");
            intentNotification.putExtra("wwst.name", "FME");
            intentNotification.putExtra("service_activity_name", "com.samsung.android.plugin.fme.MainActivity");
            // A status of "Clear" in any letter case gives 1 and so "clear"; a null or any other
            // status gives 0 and so "common".
            intentNotification.putExtra("launchtype", (notification.getStatus() != null && "clear".equalsIgnoreCase(notification.getStatus()) ? 1 : 0) == 0 ? "common" : "clear");
            intentNotification.putExtra("executor", "plugin_launcher");
            intentNotification.putExtra("LOCATION_ID", notification.getLocationId());
            intentNotification.putExtra("service_plugin", true);
            intentNotification.putExtra("common_title", notification.getTitle());
            intentNotification.putExtra("common_message", notification.getBody());
            intentNotification.putExtra("DEVICE_ID", notification.getDeviceId());
            intentNotification.putExtra("event_time", notification.getTimeStamp());
            // Always present: a missing argument becomes an empty string, otherwise the argument's
            // string form is sent.
            intentNotification.putExtra("arguments", notification.getArgument() == null ? "" : notification.getArgument().toString());

            // Optional string extras are added only when non-null and non-empty, so the receiver
            // sees a missing key rather than an empty value.
            if (!TextUtils.isEmpty(notification.getInstalledAppId())) {
                intentNotification.putExtra("INSTALLED_APP_ID", notification.getInstalledAppId());
            }

            if (!TextUtils.isEmpty(notification.getScreenId())) {
                intentNotification.putExtra("SCREEN_ID", notification.getScreenId());
            }

            if (!TextUtils.isEmpty(notification.getEventId())) {
                intentNotification.putExtra("EVENT_ID", notification.getEventId());
            }

            if (!TextUtils.isEmpty(notification.getFoundDeviceName())) {
                intentNotification.putExtra("foundDeviceName", notification.getFoundDeviceName());
            }

            if (!TextUtils.isEmpty(notification.getOnGoingOption())) {
                intentNotification.putExtra("ongoing_option", notification.getOnGoingOption());
            }
            // These two are tested only for null, so any present value, zero included, is passed
            // on.
            if (notification.getOnGoingId() != null) {
                intentNotification.putExtra("ongoing_id", notification.getOnGoingId());
            }
            if (notification.getOnGoingDuration() != null) {
                intentNotification.putExtra("ongoing_duration", notification.getOnGoingDuration());
            }
            // The device id is sent a second time, inside a JSON string under lbaDeviceId.
            JSONObject extra = new JSONObject();
            extra.put("lbaDeviceId", notification.getDeviceId());
            intentNotification.putExtra("EXTRA_KEY_EXTRA_DATA", extra.toString());

            return intentNotification;
        } catch (Exception ex) {
            LOG.logException(ex);
        }
        return null;
    }

    /**
     * Does nothing when the Intent could not be built; an exception from startService is logged
     * and not rethrown.
     */
    public static void sendNotificationIntent(Context context, STNotificationVO notification) {
        FmmLogger log = LOG;
        try {
            Intent data = buildNotificationIntent(notification);
            if (data != null) {
                context.startService(data);
                log.debug("request notified (common) : " + notification.getDeviceId() + ", " + notification.getTitle());
            }
        } catch (Exception ex) {
            log.logException(ex);
        }
    }
}
