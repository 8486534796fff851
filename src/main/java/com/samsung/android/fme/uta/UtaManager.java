/*
 * Handles unknown-tag alerts and is meant to be extended: subclasses implement processTagList, and
 * the shared helpers here do the supporting work. Those helpers filter out tags the owner lookup
 * claims, request image URLs by region, read a stored location from JSON, and build the broadcast
 * PendingIntents for geofence events. They also re-arm a ten-minute timeout alarm for
 * UnknownTagAlertService and derive geofence request ids. All of them work through the context
 * field, which must be set before use; the Samsung location manager is fetched lazily and cached
 * in locationManager.
 */
package com.samsung.android.fme.uta;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import app.device.store.DeviceStore;
import app.tag.TagHandler;
import app.receiver.TagGeofenceController;
import geofencing.GeofenceApiClient;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.ExpiryTimer;
import com.samsung.android.fme.plugin.ArrayListSupplier;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.location.SemLocationManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

public abstract class UtaManager {
    public static UtaGeofenceManager utaHandler = null;

    public final DebugLogger logger = new DebugLogger("UTA_ UtaManager");
    
    /**
     * Receives the replies to the region requests that fetchImageUrls sends through DeviceStore.
     */
    public final ChaserResponseHandler resultCallback = new ChaserResponseHandler(0, this);
    /**
     * 7,200,000 ms, which is two hours (7,200,000 / 3,600,000).
     */
    public final ExpiryTimer tagCacheTimeout = new ExpiryTimer(7200000L);

    /**
     * Must be set before filterOwnerTags (with a non-empty list), fetchImageUrls, restartTimer,
     * the PendingIntent builders or getLocationManager run, because each of them dereferences it.
     */
    public Context context = null;

    public UnknownTagDbHandler handler;
    public TagGeofenceController tagManager;

    public List pendingTags;

    public GeofenceApiClient geofenceClient;

    public abstract void processTagList(CopyOnWriteArrayList deviceList, Location location, boolean forceUpdate);
    public ArrayList unknownTags;
    public ArrayList candidateTags;

    /**
     * Removes owned tags from the list in place. It returns early, leaving the list untouched,
     * when the list is empty or when TagHandler reports no owner-tag support for this context.
     */
    public final void filterOwnerTags(ArrayList arrayList) {

        if (arrayList.isEmpty()) {
            return;
        }
        TagHandler tagHandler = new TagHandler();

        if (!tagHandler.supportsUnknownTagOwner(context)) {
            return;
        }

        // Each privacy id is Base64 text. It is decoded to bytes and rendered as hex before the
        // lookup, so the request carries one hex string per device, in list order.
        ArrayList bleIdList = (ArrayList) ((Stream<UtaDevice>) arrayList.stream())
                .map(((UtaDevice value) -> value.getPrivacyId())).map(Base64.getDecoder()::decode)
                .map(DeviceUtil::toHexString)
                .collect(Collectors.toCollection(new ArrayListSupplier()));

        ArrayList ownerList = tagHandler.requestOwnerTags(context, bleIdList);

        // A null reply leaves the list as it was. Otherwise removeIf drops every device whose
        // privacy id appears in the reply.
        if (ownerList != null) {
            arrayList.removeIf(value -> ownerList.contains(((UtaDevice) value).getPrivacyId()));
            logger.verbose("UTA candidate tag list (after removing owner tag) : "
                    + candidateTags.size());
        }
        
    }

    /**
     * Sends a region request for each device whose arguments JSON has a region but a missing or
     * empty imageUrl; the reply goes to resultCallback. Devices with empty arguments are skipped,
     * and a parse or type error on one device is logged without stopping the loop. Example:
     * {"region":3} sends a request for region 3, while {"region":3,"imageUrl":"x"} only logs.
     */
    public final void fetchImageUrls(ArrayList devices) {

        UtaDevice device = null;

        for (int i = 0; i < devices.size(); i++) {

            device = (UtaDevice) devices.get(i);

            if (!TextUtils.isEmpty(device.getArguments())) {
                try {
                    JSONObject arguments = new JSONObject(device.getArguments());

                    if ((arguments.has("region")
                            && (!arguments.has("imageUrl")
                                    || (arguments.has("imageUrl")
                                            && TextUtils.isEmpty(
                                                    (String) arguments.get("imageUrl")))))) {

                        new DeviceStore(context, 7).sendRegionRequest((UtaDevice) devices.get(i),
                                arguments.getInt("region"), resultCallback);

                    } else {
                        logger.debug("------- skip image url fetching : "
                                + arguments.getString("imageUrl"));
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }
            }

        }
    }

    /**
     * Replaces the geofence timeout alarm. It first cancels any alarm tied to the
     * UnknownTagAlertService timeout intent, then schedules a new one 600,000 ms (ten minutes)
     * ahead on the wall clock that wakes the device.
     */
    public final void restartTimer() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int flags;

        Intent intent = new Intent("com.samsung.android.fme.FME_UTA_GEOFENCE_TIMEOUT_ACTION");
        intent.setClassName(context.getPackageName(), "com.samsung.android.fme.uta.UnknownTagAlertService");
        flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0, the same action and the same component make this PendingIntent match the
        // one scheduled below, so the cancel removes an earlier pending alarm.
        alarmManager.cancel(PendingIntent.getService(context, 0, intent, flags));

        Intent timerIntent = new Intent("com.samsung.android.fme.FME_UTA_GEOFENCE_TIMEOUT_ACTION");
        timerIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.uta.UnknownTagAlertService");

        flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, timerIntent, flags);
        logger.debug("restartGeofence Timeout Timer : 600000");
        AlarmManager timerManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below Android 12, exact alarms need no permission. From Android 12 the alarm is set only
        // when exact alarms are allowed; otherwise no timeout is scheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || timerManager.canScheduleExactAlarms()) {
            timerManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, pendingIntent);
        }

    }

    /**
     * Builds a Location only when both the latitude and longitude keys exist, and returns null
     * otherwise. saveTime, if present, is read as a double and truncated to milliseconds, e.g.
     * 1.7E12 becomes 1700000000000. A key that holds a non-number is logged and also yields null.
     */
    public final Location parseLocation(JSONObject json) {
        try {
            if (!json.has("latitude") || !json.has("longitude")) {
                return null;
            }

            Location location = new Location("UTA_LOCATION");
            location.setLatitude(json.getDouble("latitude"));
            location.setLongitude(json.getDouble("longitude"));

            if (json.has("saveTime")) {
                location.setTime((long)json.getDouble("saveTime"));
            }

            return location;
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    public SemLocationManager locationManager = null;
    /**
     * Always uses request code 0 with FLAG_UPDATE_CURRENT, so repeated calls return the same
     * broadcast PendingIntent. From Android 12 a mutability flag is required, and mutable lets the
     * sender add extras to the delivered intent.
     */
    public final PendingIntent createGeofencePendingIntent() {
        Intent intent = new Intent(context, UtaGeofenceReceiver.class);
        intent.setAction("com.samsung.android.fmm.intent.action.GEOFENCE_EVENT");
        intent.setPackage(context.getPackageName());
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flag);
    }

    /**
     * Uses id both as an extra and as the request code. PendingIntent matching ignores extras, so
     * the distinct request code is what keeps one PendingIntent per id; ids 5 and 6, for example,
     * give two separate ones.
     */
    public final PendingIntent createIdPendingIntent(int id) {
        Intent intent = new Intent(context, UtaGeofenceReceiver.class);
        intent.putExtra("id", id);
        intent.setAction("com.samsung.android.fmm.intent.action.GEOFENCE_EVENT");
        intent.setPackage(context.getPackageName());
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getBroadcast(context, id, intent, flag);
    }

    /**
     * Fetches the service registered as "sec_location" on first use and caches it. A null result
     * is not cached, so the next call tries again.
     */
    public final SemLocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (SemLocationManager) context.getSystemService("sec_location");
        }
        return locationManager;
    }

    /**
     * Picks an API level code from the platform. Below SDK 30 it returns 2901. Otherwise an empty,
     * "." or below-12.5 platform version gives 3001, and 12.5 or above gives 3002. Example: SDK 31
     * with version "13.0" returns 3002, and with "12.1" returns 3001.
     */
    public static int getLocationApiLevel() {
        if (Build.VERSION.SDK_INT < 30) {
            return 2901;
        }
        String version = DeviceUtil.getSemPlatformVersion();
        if (TextUtils.isEmpty(version) ||
                TextUtils.equals(".", version) ||
                Float.parseFloat(version) < 12.5f) {
            return 3001;
        }
        return 3002;
    }

    /**
     * The 15-day period is 1,296,000,000 ms, so 1,300,000,000 becomes 4,000,000.0, and the string
     * "4000000.0" is what gets hashed. Distinct times can hash alike, and a negative input keeps a
     * negative remainder.
     */
    public static String geofenceRequestId(double tagTimeMillis) {
        // repeat every 15 days
        tagTimeMillis %= ((double)1000 * 3600 * 24 * 15);
        return "FMM_UTA_GEOFENCE_"
                + String.valueOf(tagTimeMillis).hashCode();
     }
}
