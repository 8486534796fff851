/*
 * Runs a background service that keeps geofence-based location tracking going for connected tags.
 * Start intents are turned into messages carrying their extras plus an "action" key and queued to
 * a Handler on a dedicated HandlerThread; dispatchMessage routes such a message by that action.
 * Connect and disconnect events add or remove tags in tagManager and in tagIds. Each successful
 * startLocation re-arms a 15-minute exact alarm that broadcasts the geofence check action the
 * geofence receiver listens for. tagManager and tagReporter share one storage object, and the
 * service stops itself once no tags remain.
 */
package com.samsung.android.fme.tag;

import app.location.CallbackDispatcher;
import app.geofence.GeofenceEventReceiver;
import app.geofence.GeofenceManager;
import app.fold.MessageHandler;
import app.receiver.ActionDispatcher;
import app.receiver.MultiplexReceiver;
import app.receiver.TagGeofenceController;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.i1_2;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;

import report.DvcStatusMonitor;

import taglocation.ExitEventCallback;
import taglocation.ServiceCallback;
import taglocation.TagDevice;
import taglocation.TagInfo;

import org.json.JSONObject;

public class TagLocationService extends Service {

    /**
     * Used as the what value of every message enqueueIntent sends, whatever its action.
     */
    public static final int TYPE_BOOT = 1;

    public final DebugLogger log = new DebugLogger("TagLocationService");

    public Context context;
    public HandlerThread handlerThread;
    public Handler handler;

    public MultiplexReceiver tagReceiver;
    public GeofenceEventReceiver geofenceReceiver;

    public TagGeofenceController tagManager;
    public DvcStatusMonitor tagReporter;

    /**
     * Device ids taken from connect events, kept without duplicates; restartTracking passes this
     * list to deleteDisconnectedTags.
     */
    public ArrayList tagIds;
    /**
     * Once set, later restartTracking calls return at once.
     */
    public boolean isRestarting = false;
    /**
     * Starts at 0, so the first reportLocation call with network available always passes the
     * interval check.
     */
    public long lastReportTime = 0; // reports are sent at most once every 2 minutes.

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the collaborators, starts the handler thread and registers both receivers. The
     * handler must exist before the final enqueueIntent call, because enqueueIntent posts to it.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        log.info("tag Location service onCreate");

        context = getApplicationContext();

        // One storage instance is shared by tagManager and tagReporter. reportLocation
        // synchronizes on it, and onDestroy calls into it through tagManager.
        i1_2 storage = new i1_2(context, 8);
        GeofenceManager geofenceSystem = new GeofenceManager(context);

        tagManager = new TagGeofenceController();

        tagManager.host = new DebugLogger("TagLocationManager");
        tagManager.context = context;
        tagManager.store = storage;
        tagManager.helper = geofenceSystem;

        tagReporter = new DvcStatusMonitor(0);
        tagReporter.log = new DebugLogger("TagLocationReporter");
        tagReporter.callback = new CallbackDispatcher(22, tagReporter);
        tagReporter.context = context;
        tagReporter.store = storage;

        handlerThread = new HandlerThread("FMM_TAG_LOCATION_HANDLER");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new MessageHandler(7, this));

        tagIds = new ArrayList();

        registerTagReceiver();
        registerGeofenceReceiver();
        enqueueIntent(new Intent("com.samsung.android.fmm.intent.action.TAG_SERVICE_START"));
    }

    /**
     * Reads the "action" string that enqueueIntent put into the message data. Connect and
     * disconnect actions need a parsed TagInfo first, and a null result drops the message. Any
     * exception thrown in a branch is logged rather than propagated.
     */
    public static void dispatchMessage(TagLocationService service, Message message) {
        DebugLogger log = service.log;
        try {
            String action = message.getData().getString("action");

            if (TextUtils.isEmpty(action)) {
                log.debug("Action is empty");
                return;
            }

            TagInfo tagInfo = null;

            // Tag info is parsed only for these two actions, so tagInfo stays null for the other
            // cases.
            if (action.equals("connected_tag") || action.equals("disconnected_tag")) {
                tagInfo = service.parseTagInfo(message.getData());
                if (tagInfo == null) {
                    log.error("Invalid tag info");
                    return;
                }
            }

            switch (action) {
                case "com.samsung.android.fmm.intent.action.TAG_SERVICE_START":
                case Intent.ACTION_BOOT_COMPLETED:
                    service.restartTracking();
                    break;
                // Enabling with tags present starts location without a fix and re-arms the alarm.
                // If startLocation returns false, the method returns without stopping. Disabling,
                // or having no tags, stops the service.
                case "fmm_tag_enhanced_tracking_control":
                    boolean isEnabled = message.getData().getBoolean("option");
                    log.debug("tag enhanced option changed : " + isEnabled);
                    if (isEnabled && service.tagManager.hasTags()) {
                        if (service.tagManager.startLocation(null)) {
                            service.scheduleAlarm();
                        }
                        return;
                    }
                    service.stopSelf();
                    break;
                case "connected_tag": {
                    log.info("Tag add event");
                    service.handleTagAdded(message, tagInfo);
                    break;
                }
                case "disconnected_tag": {
                    log.info("Tag delete event");
                    try {
                        // The tag is removed from both tagManager and tagIds, so a later
                        // restartTracking no longer passes this id to deleteDisconnectedTags.
                        service.tagManager.deleteTag(tagInfo.deviceId);
                        service.tagIds.remove(tagInfo.deviceId);
                        if (!service.tagManager.hasTags()) {
                            log.info("Connected tag not exist");
                            service.stopSelf();
                        }
                    } catch (Exception e) {
                        log.exception(e);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Registers the tag, records its id once, then starts location from the coordinates in the
     * message. Missing "lat" or "lon" extras default to 0.0, so an event without them starts from
     * latitude 0, longitude 0.
     */
    public final void handleTagAdded(Message message, TagInfo tagInfo) {
        try {
            tagManager.addTag(tagInfo);

            if (!tagIds.contains(tagInfo.deviceId)) {
                tagIds.add(tagInfo.deviceId);
            }

            double lat = message.getData().getDouble("lat", 0.0);
            double lon = message.getData().getDouble("lon", 0.0);
            Location location = new Location("default_location");
            location.setLatitude(lat);
            location.setLongitude(lon);

            if (tagManager.startLocation(location)) {
                scheduleAlarm();
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Synchronized and guarded by isRestarting. The order is: report stored locations, prune tags
     * whose ids are not in tagIds, stop location, then re-arm tracking. Geofences are removed
     * before startLocation so tracking restarts from scratch. Only when startLocation succeeds are
     * the alarm set and a fresh tag list requested; otherwise the service stops.
     */
    public final synchronized void restartTracking() {
        try {
            if (isRestarting) return;
            isRestarting = true;
            reportLocation();
            tagManager.deleteDisconnectedTags(tagIds);

            tagManager.stopLocation();
            if (tagManager.hasTags()) {
                log.info("Connected tag exist restart geofence");
                tagManager.removeAllGeofences();
                if (tagManager.startLocation(null)) {
                    scheduleAlarm();
                    requestTagList();
                } else {
                    log.info("Connected tag not exist");
                    stopSelf();
                }
            } else {
                log.info("Connected tag not exist");
                stopSelf();
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Returns null when the bundle is null, "currentLocation" is missing or empty, or its JSON
     * lacks "connectedDevice" or "connectedUser". In the JSON case getString throws and the catch
     * logs it. Missing bundle fields fall back to Bundle defaults: null strings, region 0, nearby
     * false.
     */
    public final TagInfo parseTagInfo(Bundle data) {
        try {
            if (data != null) {
                TagInfo tag = new TagInfo();
                String currentLocationResult = data.getString("currentLocation");

                if (!TextUtils.isEmpty(currentLocationResult)) {
                    JSONObject current = new JSONObject(currentLocationResult);

                    tag.connectedDevice = current.getString("connectedDevice");
                    tag.connectedUser = current.getString("connectedUser");
                    tag.deviceId = data.getString("deviceId");
                    tag.deviceName = data.getString("deviceName");
                    tag.region = data.getInt("region");
                    tag.nearby = data.getBoolean("nearby");
                    return tag;
                }
            }
        } catch (Exception e) {
            log.exception(e);
        }

        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            log.debug("Intent is null");
            return START_STICKY;
        }

        enqueueIntent(intent);
        return START_STICKY;
    }

    /**
     * Listens for geofence events and for the alarm's check action. On Android S and later it is
     * registered as not exported, so it receives broadcasts from this app, such as the alarm's
     * package-targeted intent, and from the system.
     */
    public final void registerGeofenceReceiver() {
        try {
            log.info("registerGeofenceReceiver");
            ActionDispatcher callback = new ActionDispatcher(14, this);
            geofenceReceiver = new GeofenceEventReceiver();
            geofenceReceiver.logger = new DebugLogger("GeofenceReceiver");
            geofenceReceiver.target = callback;

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT");
            filter.addAction("com.samsung.android.fmm.intent.action.TAG_GEO_FENCE_CHECK_EVENT");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.registerReceiver(geofenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(geofenceReceiver, filter);
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Registered as exported on Android S and later because its actions include broadcasts from
     * other packages. One of them is RESPONSE_SMARTTAG_LIST, the counterpart of the request sent
     * by requestTagList.
     */
    public final void registerTagReceiver() {
        try {
            log.info("registerReceiver");
            tagReceiver = new MultiplexReceiver(16, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST");
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.samsung.android.fmm.REPORT_STORED_LOCATION");
            filter.addAction("com.samsung.android.fmm.intent.action.TAG_NOT_FOUND");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.registerReceiver(tagReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(tagReceiver, filter);
            }
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Sends the tag list request only if the other package declares support through its manifest
     * metadata. If that package is not installed, getApplicationInfo throws, the catch logs it,
     * and the method returns false. Missing metadata also yields false.
     */
    public final boolean requestTagList() {
        try {
            log.info("removeUnusedTags");

            PackageManager pm = getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo("com.samsung.android.oneconnect", PackageManager.GET_META_DATA);
            Bundle data = app.metaData;
            boolean isAvailable = false;

            if (data != null) {
                isAvailable = data.getBoolean("com.samsung.android.oneconnect.support_request_smarttag_list", false);
            }

            log.info("checking Tag core supports to retrieve tag list interface : " + isAvailable);

            if (isAvailable) {
                Intent intent = new Intent("com.samsung.android.oneconnect.action.REQUEST_SMARTTAG_LIST");
                intent.putExtra("isNearbyCheckRequired", true);
                intent.putExtra("reasonForNearbyCheck", "periodic_checking");
                intent.setPackage("com.samsung.android.oneconnect");
                sendBroadcast(intent);
                return true;
            }
        } catch (Exception e) {
            log.exception(e);
        }

        return false;
    }

    /**
     * Returns early when offline without touching lastReportTime, so the next call can still
     * report. Otherwise reports at most once per interval. For example, a call at 100000 ms after
     * a report at 0 is skipped, while one at 120000 ms goes through.
     */
    public final void reportLocation() {
        if (!DeviceUtil.isNetworkAvailable(getApplicationContext())) {
            log.info("Network not available, try next time");
            return;
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastReportTime >= 120000) {
            lastReportTime = currentTime;
            DvcStatusMonitor reporter = tagReporter;
            try {
                i1_2 store = (i1_2) reporter.store;
                // Holding the shared store's lock keeps reading and grouping consistent with other
                // code that locks the same object.
                synchronized (store) {
                    ArrayList storedLocations = ((i1_2) reporter.store).I();
                    ArrayList reportTagIds = new ArrayList<>();
                    if (storedLocations != null) {
                        // collect each tag id once, then report that tag's stored locations together
                        for (TagDevice tag : (ArrayList<TagDevice>) storedLocations) {
                            if (!reportTagIds.contains(tag.tagId)) {
                                ((DebugLogger) reporter.log).verbose("Add tag id to report : " + tag.tagId);
                                reportTagIds.add(tag.tagId);
                            }
                        }
                        // Stored entries [t1, t2, t1] give reportTagIds [t1, t2]. That leads to
                        // two reportTagLocations calls, with [t1, t1] and [t2].
                        for (String tagId : (ArrayList<String>) reportTagIds) {
                            ArrayList tagLocations = new ArrayList<>();
                            for (TagDevice tag : (ArrayList<TagDevice>) storedLocations) {
                                if (tagId.equalsIgnoreCase(tag.tagId)) {
                                    tagLocations.add(tag);
                                }
                            }
                            reporter.reportTagLocations(tagLocations);
                        }
                    }
                }
            } catch (Exception e) {
                ((DebugLogger) reporter.log).exception(e);
            }
        }
    }

    /**
     * Cancels any pending check alarm and arms a new one. Because it rebuilds the same
     * PendingIntent (same action, package and request code 0), repeated calls never stack alarms,
     * and each call pushes the next check to 15 minutes from now.
     */
    public final void scheduleAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am == null) {
            log.error("AlarmManager is null");
            return;
        }

        PendingIntent pi = null;
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mgr == null) {
            log.error("AlarmManager is null");
        } else {
            log.debug("clearAlarm.");
            Intent intent = new Intent("com.samsung.android.fmm.intent.action.TAG_GEO_FENCE_CHECK_EVENT");
            intent.setPackage(context.getPackageName());
            pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.cancel(pi);
        }

        log.debug("restartAlarm.");
        if (pi != null) {
            // 900000 ms is 15 minutes. ELAPSED_REALTIME does not wake the device from sleep, while
            // setExactAndAllowWhileIdle lets the alarm fire during idle mode.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 900000, pi);
        }
    }

    /**
     * Requires a "nearbyDeviceIds" key in the message data and returns without changes when none
     * is found. Tags whose ids are absent from that list are pruned. The stored exit-event bundle
     * in manager.config is then handed to the geofence handler with a callback bound to this
     * service. A missing bundle ends processing after the pruning.
     */
    public static void handleNearbyDevices(TagLocationService service, Message message) {
        DebugLogger log = service.log;
        try {
            ArrayList<String> deviceIds = message.getData().getStringArrayList("deviceIds");
            Iterator<String> iterator = message.getData().keySet().iterator();
            boolean hasNearbyList = false;
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("nearbyDeviceIds")) {
                    log.debug("Use nearbyDeviceIds list");
                    deviceIds = message.getData().getStringArrayList("nearbyDeviceIds");
                    hasNearbyList = true;
                    break;
                }
            }
            if (!hasNearbyList) {
                log.error("There is no tags that is in nearbyDevice.");
                return;
            }
            // Defaults to -1 when absent. Here it is used only for logging.
            int regionCode = message.getData().getInt("regionCode", -1);
            log.info("nearbyDevice device list : " + (deviceIds == null ? "null" : String.valueOf(deviceIds.size()))
                    + " , Region Code : " + regionCode);
            service.tagManager.deleteDisconnectedTags(deviceIds);

            TagGeofenceController manager = service.tagManager;
            ServiceCallback serviceCallback = new ServiceCallback(service);
            Bundle exitEventBundle = (Bundle) manager.config;
            if (exitEventBundle == null) {
                ((DebugLogger) manager.host).error("Exit event bundle is null");
                return;
            }
            ExitEventCallback callback = new ExitEventCallback(manager, serviceCallback);
            ((GeofenceManager) manager.helper).handler.handleExitEvent(exitEventBundle, callback);
        } catch (Exception e) {
            log.exception(e);
        }
    }

    /**
     * Releases resources in a fixed order: the shared store, location updates, the handler thread,
     * then both receivers.
     */
    @Override
    public final void onDestroy() {
        log.debug("onDestroy");

        TagGeofenceController manager = tagManager;
        try {
            ((i1_2) manager.store).o();
        } catch (Exception e) {
            ((DebugLogger) manager.host).exception(e);
        }
        tagManager.stopLocation();

        if (handlerThread != null) {
            handlerThread.quitSafely();
        }

        // unregisterReceiver throws if the receiver was never registered, for example after a
        // failed registration in onCreate. Each unregistration therefore has its own try so one
        // failure does not skip the other.
        try {
            log.info("unregisterScreenReceiver");
            context.unregisterReceiver(tagReceiver);
        } catch (Exception e) {
            log.exception(e);
        }

        try {
            log.info("unregisterGeofenceReceiver");
            context.unregisterReceiver(geofenceReceiver);
        } catch (Exception e) {
            log.exception(e);
        }

        super.onDestroy();
    }

    /**
     * Copies the intent's action into its extras and posts them to the handler thread. An intent
     * with no extras is not queued at all.
     */
    public final void enqueueIntent(Intent intent) {
        Message message = new Message();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            extras.putString("action", intent.getAction());
            message.setData(extras);
            message.what = TYPE_BOOT;
            handler.sendMessage(message);
        }
    }
}
