/*
 * Tracks devices being searched for nearby: each MonitoringDevice gets a start time and a list of
 * privacy ids, is held in the in-memory monitoredDevices list, and is written as JSON to the
 * "fmeDeviceList" preference after additions, removals and found-device updates. startMonitoring
 * adds a device, onDeviceFound matches a direct scan hit against the privacy ids and reports it,
 * stopMonitoring removes it, and handleExpiredAlarm drops entries whose search window or
 * post-found grace period has run out, returning a delay for the next check. Every notification
 * event goes through handleSendNotification, which maps it to a status string and posts a
 * notification only for request source 1. The shared MonitoringHelper holds the last request
 * source and, per device id, the time the found event was recorded. loadDeviceList only returns a
 * pruned list; monitoredDevices stays null until a caller assigns it.
 */
package com.samsung.android.fme.plugin;

import com.samsung.android.fmm.R;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import app.json.JsonMapper;
import com.google.gson.reflect.TypeToken;
import app.policy.NotificationIntents;
import app.tag.TagHandler;
import find.lba.MonitoringHelper;
import find.lba.SearchByNotificationBuilder;

import com.samsung.android.fmm.common.security.AttestationManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.STNotificationVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class MonitoringHandler {
    /**
     * Event names passed to handleSendNotification; getNotificationAction maps each one to an
     * ACTION_ value, which becomes the notification status.
     */
    private static final String NOTIFICATION_EVENT_EXPIRED = "expired";
    private static final String NOTIFICATION_EVENT_START_MONITORING = "startMonitoring";
    private static final String NOTIFICATION_EVENT_STOP_MONITORING = "stopMonitoring";
    private static final String NOTIFICATION_EVENT_DONE = "MonitoringDeviceComplete";
    /**
     * Of these statuses, clear, expired and stop reset the entry's notified flag; start leaves it
     * unchanged.
     */
    private static final String ACTION_CLEAR = "clear";
    private static final String ACTION_EXPIRED = "expired";
    private static final String ACTION_START = "start";
    private static final String ACTION_STOP = "stop";

    public static final DebugLogger logger = new DebugLogger("MonitoringHandler");
    /**
     * Holds requestSource, which each startMonitoring call overwrites and which expiry and stop
     * reuse, and notifiedTimes, which maps a device id to the clock milliseconds when its found
     * event was recorded. It also resolves Bluetooth devices.
     */
    public final MonitoringHelper state;
    /**
     * Raw list of MonitoringDevice. While it is null, startMonitoring adds nothing; onDeviceFound
     * needs it to be non-null.
     */
    public List monitoredDevices = null;

    public MonitoringHandler() {
        this.state = new MonitoringHelper();
    }

    /**
     * Removes timed-out entries and computes when to check again. Windows are in seconds, the
     * clock is in milliseconds, and each window ends one second early. A notified entry is
     * measured from its notifiedTimes stamp against extraTimeForConnecting, then removed silently
     * along with its stamp. Any other entry is measured from its start time against monitoringTime
     * and gets an expired notification before removal. The list is saved only if something was
     * removed, and the result is -1 when the list is null or empty or nothing set a delay.
     */
    public final synchronized long handleExpiredAlarm(Context context) {
        boolean notifyChanged = false;
        long nextExpiredTime = -1;
        if (!(this.monitoredDevices == null || this.monitoredDevices.isEmpty())) {
            Iterator it = this.monitoredDevices.iterator();
            while (it.hasNext()) {
                MonitoringDevice device = (MonitoringDevice) it.next();
                // The lookup goes by id across the whole list, so a notified entry with the same
                // id sends this one down the grace-period branch as well.
                boolean isNotified = isNotified(device.getDeviceId());
                Long notifiedTime = (Long) this.state.notifiedTimes.get(device.getDeviceId());
                // A missing stamp counts as 0, so diff becomes the whole clock value and the grace
                // period counts as over.
                if (notifiedTime == null) {
                    notifiedTime = 0L;
                }
                long diff;
                logger.debug("handleExpiredAlarm : started( " + device.getStartMonitoringTime() + " )," + (isNotified && notifiedTime > 0 ? "notified( " + notifiedTime + " )," : ""));
                if (isNotified) {
                    diff = System.currentTimeMillis() - notifiedTime;
                    logger.debug("handleExpiredAlarm : takenTime( " + (diff / 1000) + " sec)");
                    // Example: with extraTimeForConnecting 30 and diff 10000 ms, the limit is
                    // 29000 ms, so the entry stays and nextExpiredTime becomes 19000 if 10000
                    // exceeds the value held so far.
                    if (diff < (device.getExtraTimeForConnecting() - 1) * 1000) {
                        if (diff > 0 && diff > nextExpiredTime) {
                            nextExpiredTime = ((device.getExtraTimeForConnecting() - 1) * 1000) - diff;
                        }
                    } else {
                        notifyChanged = true;
                        it.remove();
                        this.state.notifiedTimes.remove(device.getDeviceId());
                    }
                } else {
                    diff = System.currentTimeMillis() - device.getStartMonitoringTime();
                    logger.debug("handleExpiredAlarm : diff( " + (diff / 1000) + " sec)");
                    // Example: monitoringTime 60 started 20000 ms ago gives a 59000 ms limit, so
                    // the entry stays and nextExpiredTime becomes 39000 when 20000 exceeds the
                    // value held so far; from 59000 ms on, the entry expires.
                    if (diff < (device.getMonitoringTime() - 1) * 1000) {
                        if (diff > 0 && diff > nextExpiredTime) {
                            nextExpiredTime = ((device.getMonitoringTime() - 1) * 1000) - diff;
                        }
                    } else {
                        notifyChanged = true;
                        // Uses the request source of the latest startMonitoring call, not one
                        // stored per device.
                        handleSendNotification(context, device, NOTIFICATION_EVENT_EXPIRED, this.state.requestSource);
                        it.remove();
                    }
                }
            }
            if (notifyChanged) {
                saveDeviceList(context, this.monitoredDevices);
            }
            logger.debug("monitoring devices exist : " + this.monitoredDevices.size());
        }
        return nextExpiredTime;
    }

    /**
     * True when any entry with this id has its notified flag set. The ids are compared
     * case-sensitively through TextUtils.equals, unlike the case-insensitive matching in stop and
     * mark. A null or empty list gives false.
     */
    public final boolean isNotified(String deviceId) {
        if (this.monitoredDevices == null || this.monitoredDevices.isEmpty()) {
            return false;
        }
        for (MonitoringDevice monitoredDevice : (List<MonitoringDevice>) this.monitoredDevices) {
            if (TextUtils.equals(monitoredDevice.getDeviceId(), deviceId) && monitoredDevice.isNotified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list is stored as an empty string, which loadDeviceList skips instead of
     * parsing.
     */
    public static void saveDeviceList(Context context, List list) {
        logger.debug("saveDeviceList : " + (list != null ? list.size() : 0));
        String json = (list == null || list.isEmpty()) ? "" : new JsonMapper().toJson(list);
        PrefUtil.putString(context, false, "fmeDeviceList", json);
    }

    /**
     * Reads the stored JSON and prunes it without touching monitoredDevices. A missing value or a
     * parse error leaves the empty synchronized list as the result; a successful parse replaces it
     * with whatever list JsonMapper builds.
     */
    public final List loadDeviceList(Context context) {
        String json = PrefUtil.getString(context, "fmeDeviceList", false);
        List synchronizedList = Collections.synchronizedList(new ArrayList());
        if (!TextUtils.isEmpty(json)) {
            try {
                synchronizedList = (List) new JsonMapper().fromJson(json, new TypeToken<List<MonitoringDevice>>() {
                }.getType());
                logger.debug("LoadDeviceList : " + (synchronizedList != null ? synchronizedList.size() : 0));
            } catch (Exception e) {
                logger.error("loadDeviceList : " + e);
            }
        }
        synchronized (this) {
            if (!(synchronizedList == null || synchronizedList.isEmpty())) {
                logger.debug("removeExpiredDevice");
                Iterator it = synchronizedList.iterator();
                while (it.hasNext()) {
                    MonitoringDevice monitoringDevice = (MonitoringDevice) it.next();
                    long currentTimeMillis = System.currentTimeMillis() - monitoringDevice.getStartMonitoringTime();
                    // Everything is measured from the start time, and notified entries get the
                    // grace period added. Example: with monitoringTime 60 and extra 30, a notified
                    // entry is removed after 89000 ms, and an unnotified one after 59000 ms.
                    long extraTimeForConnecting = monitoringDevice.isNotified() ? monitoringDevice.getExtraTimeForConnecting() : 0;
                    if (currentTimeMillis >= (((extraTimeForConnecting + monitoringDevice.getMonitoringTime()) - 1) * 1000)) {
                        logger.debug("expired device for searching near by : " + monitoringDevice.getDeviceId());
                        it.remove();
                    }
                }
            }
        }
        return synchronizedList;
    }

    /**
     * Only direct hits (hop count 0) are checked. Every entry still inside its window whose
     * privacy ids contain the advert's private id is resolved to a Bluetooth device, recorded as
     * found, and reported with a connect type. The loop continues afterwards, so several entries
     * can match one hit.
     */
    public final void onDeviceFound(Context context, CFDevice device, ScanResult scanResult) {
        MonitoringHelper monitoringHelper = this.state;
        if (device != null && device.getHopCnt() == 0) {
            String privId = device.getPrivId();
            for (int i = 0; i < this.monitoredDevices.size(); i++) {
                ArrayList<String> privacyId = ((MonitoringDevice) this.monitoredDevices.get(i)).getPrivacyId();
                if (privacyId != null) {
                    // Whole seconds since start; the entry matches while monitoringTime is
                    // strictly greater, so a window of 60 matches up to 59 s.
                    long currentTimeMillis = (System.currentTimeMillis() - ((MonitoringDevice) this.monitoredDevices.get(i)).getStartMonitoringTime()) / 1000;
                    if (((MonitoringDevice) this.monitoredDevices.get(i)).getMonitoringTime() > currentTimeMillis
                            && ((MonitoringDevice) this.monitoredDevices.get(i)).getPrivacyId().contains(privId)) {
                        try {
                            logger.debug("Found : " + LogUtils.maskValue(device.getPrivId()));
                            MonitoringDevice foundDevice = (MonitoringDevice) this.monitoredDevices.get(i);
                            ((MonitoringDevice) this.monitoredDevices.get(i)).getDeviceId();
                            BluetoothDevice resolveDevice = monitoringHelper.resolveDevice(device, scanResult);
                            // An unresolved device or the all-zero address returns from the whole
                            // call, so later entries are not checked either.
                            if (resolveDevice == null || resolveDevice.getAddress().equalsIgnoreCase("00:00:00:00:00:00")) {
                                String str = "Ignore bt device : ";
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(str);
                                if (resolveDevice == null) {
                                    str = " device is empty";
                                } else {
                                    str = "abnormal bt address";
                                }
                                logger.info(stringBuilder.append(str).toString());
                                return;
                            }
                            // handleSendNotification returns true without posting when the id is
                            // already notified. The found state is recorded only for request
                            // source 1 and only when the version check inside passed.
                            if (handleSendNotification(context, (MonitoringDevice) this.monitoredDevices.get(i), NOTIFICATION_EVENT_DONE, monitoringHelper.requestSource) && monitoringHelper.requestSource == 1) {
                                List devices = this.monitoredDevices;
                                // handleSendNotification has just cleared this entry's flag for
                                // the stop action. So when the tag is paired or the id has a
                                // listed prefix, this entry and every other unnotified one with
                                // its id get flagged; otherwise the count is 0 and only this entry
                                // is flagged below.
                                int notifiedCount = markDevicesNotified(devices, (MonitoringDevice) devices.get(i), device.isPaired());
                                logger.debug("update notifiedCount : " + notifiedCount);
                                if (notifiedCount == 0) {
                                    ((MonitoringDevice) this.monitoredDevices.get(i)).setNotified(true);
                                }
                                saveDeviceList(context, this.monitoredDevices);
                                // Re-runs expiry so the entry now runs on the grace-period clock
                                // and stale entries are dropped; the returned delay is ignored
                                // here.
                                handleExpiredAlarm(context);
                            }
                            logger.debug("send callback for found device info");
                            // A token is built from the private id only for UWB-capable devices;
                            // otherwise it is null.
                            String token = device.isSupportUWB()
                                    ? AttestationManager.getInstance(context).encryptForMcfToken(privId) : null;
                            int connectType;
                            // Connect type is 1 with MCF messaging support and 2 without it.
                            // Advert type 6 then forces 3, otherwise a "Window" type forces 2.
                            // Example: MCF support with advert type 6 gives 3.
                            if (device.isSupportMcfMessaging()) {
                                MonitoringHelper.LOG.debug("Mcf gatt support model");
                                connectType = 1;
                            } else {
                                connectType = 2;
                            }
                            if (device.getAdvtType() == 6) {
                                connectType = 3;
                            } else if (device.getType().equals("Window")) {
                                connectType = 2;
                            }
                            Parcelable monitoringDevice = (Parcelable) foundDevice;
                            int rssi = scanResult.getRssi();
                            MonitoringHelper.reportMonitoringDevice(context, resolveDevice, monitoringDevice, token, rssi, connectType);
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                } else {
                    logger.debug("PrivacyId is null : " + ((MonitoringDevice) this.monitoredDevices.get(i)).toString());
                }
            }
        }
    }

    /**
     * Returns true straight away for a repeated found event. It also returns true after posting
     * (source 1) or logging (any other source) when the version check passes, and false when that
     * check fails. The notified-flag reset and the notifiedTimes stamp for the found event happen
     * before the version check either way.
     */
    public final boolean handleSendNotification(Context context, MonitoringDevice monitoringDevice, String event, int requestSource) {
        // Only the found event for an id that is already notified skips everything, so repeat
        // sightings do not refresh the notifiedTimes stamp.
        if (!(TextUtils.isEmpty(event) || !TextUtils.equals(event, NOTIFICATION_EVENT_DONE) || !isNotified(monitoringDevice.getDeviceId()))) {
            return true;
        }
        String notificationAction = getNotificationAction(event);
        if (ACTION_CLEAR.equals(notificationAction) || ACTION_EXPIRED.equals(notificationAction) || ACTION_STOP.equals(notificationAction)) {
            monitoringDevice.setNotified(false);
        }
        String deviceId = monitoringDevice.getDeviceId();
        if (TextUtils.equals(event, NOTIFICATION_EVENT_DONE)) {
            this.state.notifiedTimes.put(deviceId, System.currentTimeMillis());
        }
        String appVersion = DeviceUtil.getAppVersion(context, "com.samsung.android.oneconnect");
        // A "NONE" result, or a version lower by String.compareTo, which compares character by
        // character, returns false without posting.
        if (!("NONE".equals(appVersion) || appVersion.compareTo("1.7.56.62") < 0)) {
            DebugLogger debugLogger = logger;
            if (requestSource == 1) {
                String action = getNotificationAction(event);
                debugLogger.info(EnumNameUtil.initStringBuilder("requestSearchNearByNotification : ", action, ", ").append(monitoringDevice.getMonitoringTime()).toString());
                SearchByNotificationBuilder builder = new SearchByNotificationBuilder();
                builder.deviceName = monitoringDevice.getDeviceName();
                builder.deviceId = monitoringDevice.getDeviceId();
                builder.appId = monitoringDevice.getAppId();
                builder.locationId = monitoringDevice.getLocationId();
                builder.monitoringTime = monitoringDevice.getMonitoringTime();
                builder.status = action;
                STNotificationVO vo;
                try {
                    String title = context.getString(R.string.find_noti_title);
                    String body = "";
                    // Only start, expired and stop get a body; the clear status from
                    // stopMonitoring leaves the body empty.
                    if (!TextUtils.isEmpty(builder.status) && "start".equals(builder.status)) {
                        body = context.getString(R.string.search_nearby_start_body, builder.deviceName);
                    } else if (!TextUtils.isEmpty(builder.status) && "expired".equals(builder.status)) {
                        body = context.getResources().getQuantityString(R.plurals.search_nearby_expired_body, 5, Integer.valueOf(5), builder.deviceName);
                    } else if (!TextUtils.isEmpty(builder.status) && "stop".equals(builder.status)) {
                        body = context.getString(R.string.search_nearby_stop_body, builder.deviceName);
                    }
                    vo = new STNotificationVO();
                    vo.setTitle(title);
                    vo.setBody(body);
                    vo.setDeviceId(builder.deviceId);
                    vo.setLocationId(builder.locationId);
                    vo.setInstalledAppId(builder.appId);
                    // first entry is the screen id, second the event id
                    String[] screenEventIds = NotificationIntents.findV41Names;
                    vo.setScreenId(screenEventIds[0]);
                    vo.setEventId(screenEventIds[1]);
                    vo.setFoundDeviceName(builder.deviceName);
                    vo.setOnGoingId(600);
                    vo.setStatus(builder.status);
                    vo.setOnGoingDuration((int) builder.monitoringTime);
                    String status = builder.status;
                    // The argument type is search-expired only for the expired status and search
                    // for every other status.
                    JSONObject argument = new JSONObject();
                    try {
                        if (TextUtils.equals(status, "expired")) {
                            argument.put("type", "search-expired");
                        } else {
                            argument.put("type", "search");
                        }
                        argument.put("source", "noti-searchnearby");
                    } catch (Exception e) {
                        NotificationIntents.LOG.logException(e);
                    }
                    vo.setArgument(argument);
                } catch (Exception e) {
                    SearchByNotificationBuilder.LOG.error(e);
                    vo = null;
                }
                NotificationIntents.sendNotificationIntent(context, vo);
                return true;
            }
            debugLogger.info("handleSendNotification : not necessary(requestSrc) " + requestSource);
            return true;
        }
        return false;
    }

    /**
     * Stores requestSource in shared state first, so it also governs later expiry and stop calls.
     * With monitoredDevices null, the device is not added and the expiry check returns -1.
     * Otherwise the device gets a start time and privacy ids and is appended even if its id is
     * already present, so one id can have several entries. Returns the next expiry delay, or -1
     * when the device is null, tokens fail, or an exception occurs.
     */
    public final long startMonitoring(Context context, MonitoringDevice device, int requestSource) {
        MonitoringHelper monitoringHelper = this.state;
        DebugLogger debugLogger = logger;
        try {
            if (device != null) {
                monitoringHelper.requestSource = requestSource;
                if (this.monitoredDevices != null) {
                    device.setStartMonitoringTime(System.currentTimeMillis());
                    ArrayList generateTokens = MonitoringHelper.generateTokens(context, TagHandler.getCFKeyManager(context), device.getPrivateId());
                    // When token generation fails, the device stays out of the list and nothing is
                    // saved.
                    if (generateTokens == null) {
                        debugLogger.error("scan request error : " + DeviceUtil.maskIdentifier(device.getPrivateId()));
                        return -1;
                    }
                    device.setPrivacyId(generateTokens);
                    debugLogger.debug("privacy Id for monitoring device : " + device);
                    List list = this.monitoredDevices;
                    int index = 0;
                    while (index < list.size()) {
                        // An empty device id never matches, so index reaches the size and the
                        // start notification is sent.
                        if (TextUtils.isEmpty(device.getDeviceId()) || !device.getDeviceId().equalsIgnoreCase(((MonitoringDevice) list.get(index)).getDeviceId())) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    // only announce the start when the device id is not monitored yet
                    if (index >= list.size()) {
                        handleSendNotification(context, device, NOTIFICATION_EVENT_START_MONITORING, requestSource);
                    }
                    if (this.monitoredDevices == null) {
                        this.monitoredDevices = new ArrayList();
                    }
                    this.monitoredDevices.add(device);
                    saveDeviceList(context, this.monitoredDevices);
                } else {
                    debugLogger.debug("MonitoringDevice is null");
                }
                return handleExpiredAlarm(context);
            }
            debugLogger.error("bundle is null in StartMonitoring");
        } catch (Exception e) {
            debugLogger.error(e);
        }
        return -1;
    }

    /**
     * Removes every entry whose id matches ignoring case, saving after each and re-running the
     * expiry check once afterwards. Returns -1 when none matched. The device and the stored ids
     * must be non-null.
     */
    public final long stopMonitoring(Context context, MonitoringDevice device) {
        long nextExpiredTime = -1;
        boolean removed = false;
        if (!(this.monitoredDevices == null || this.monitoredDevices.isEmpty())) {
            Iterator it = this.monitoredDevices.iterator();
            while (it.hasNext()) {
                MonitoringDevice monitoringDevice = (MonitoringDevice) it.next();
                if (monitoringDevice.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                    // A notified entry is removed without a stop notification; the others use the
                    // shared request source.
                    if (!monitoringDevice.isNotified()) {
                        handleSendNotification(context, monitoringDevice, NOTIFICATION_EVENT_STOP_MONITORING, this.state.requestSource);
                    }
                    it.remove();
                    saveDeviceList(context, this.monitoredDevices);
                    removed = true;
                }
            }
            if (removed) {
                nextExpiredTime = handleExpiredAlarm(context);
            }
        }
        return nextExpiredTime;
    }

    /**
     * Returns 0 without changes for an empty id, or when the device is unpaired and its id has
     * none of the four prefixes. Otherwise it sets notified on every not-yet-notified entry whose
     * id matches ignoring case and returns how many it changed. Example: two unnotified "IMEI:"
     * entries plus one notified entry with the same id give 2.
     */
    public static int markDevicesNotified(List list, MonitoringDevice monitoringDevice, boolean isPaired) {
        if (TextUtils.isEmpty(monitoringDevice.getDeviceId())) {
            return 0;
        }
        boolean markAll = isPaired || monitoringDevice.getDeviceId().startsWith("IMEI:") || monitoringDevice.getDeviceId().startsWith("MEID:") || monitoringDevice.getDeviceId().startsWith("TWID:") || monitoringDevice.getDeviceId().startsWith("NONE:");
        if (!markAll) {
            return 0;
        }
        Iterator it = list.iterator();
        int notifiedCount = 0;
        while (it.hasNext()) {
            MonitoringDevice monitoringDevice2 = (MonitoringDevice) it.next();
            if (!(monitoringDevice2.isNotified() || !monitoringDevice2.getDeviceId().equalsIgnoreCase(monitoringDevice.getDeviceId()))) {
                monitoringDevice2.setNotified(true);
                notifiedCount++;
            }
        }
        return notifiedCount;
    }

    /**
     * Returns false as soon as an entry's privateId equals the given one ignoring case. It returns
     * true when none does, or when the list or the device is null. The given device's privateId
     * must be non-null.
     */
    public final boolean isDuplicated(MonitoringDevice monitoringDevice) {
        if (this.monitoredDevices == null || monitoringDevice == null) {
            return true;
        }
        int i = 0;
        while (i < this.monitoredDevices.size()) {
            if (!monitoringDevice.privateId.equalsIgnoreCase(((MonitoringDevice) this.monitoredDevices.get(i)).privateId)) {
                i++;
            } else {
                logger.debug("duplicated : " + LogUtils.maskValue(monitoringDevice.getDeviceId()));
                return false;
            }
        }
        return true;
    }

    /**
     * Stop-monitoring becomes clear and the found event becomes stop; unknown or empty names give
     * an empty string. The event must be non-null, since switching on a null String throws.
     */
    private static String getNotificationAction(String event) {
        switch (event) {
            case NOTIFICATION_EVENT_EXPIRED:
                return ACTION_EXPIRED;
            case NOTIFICATION_EVENT_START_MONITORING:
                return ACTION_START;
            case NOTIFICATION_EVENT_STOP_MONITORING:
                return ACTION_CLEAR;
            case NOTIFICATION_EVENT_DONE:
                return ACTION_STOP;
            default:
                return "";
        }
    }
}
