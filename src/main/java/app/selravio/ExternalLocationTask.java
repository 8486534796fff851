/*
 * Carries one tracker location request through locating, reporting and result delivery. run copies
 * the request bundle into fields, may start a find task and block on lock until LocationCallback
 * stores a fix in lastLocation, then reports either directly or through processLocateRequest.
 * reportExternalLocation checks region, device id and tokens, posts the JSON built by
 * buildReportJson, and hands a missing response to scheduleRetryReport. Every outcome ends in
 * sendResult. Two preference keys are shared: 500_<deviceId> holds the serialized tracker VO, and
 * LastLBA_<deviceId> holds the time of the latest notification change.
 */
package app.selravio;

import task.TaskBase;

import activation.NmsAuthManager;

import app.dm.DomainUtil;
import app.fold.DelayedActionTask;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.lba.ScheduledTaskFactory;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import app.policy.NotificationIntents;
import app.tag.TagHandler;

import find.lba.LbaAnalytics;

import fmm.schedule.ScheduledTaskManager;

import location.LocationProvider;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fme.common.vo.Geolocation;
import com.samsung.android.fme.common.vo.LBAHistoryUpdateVO;
import com.samsung.android.fme.common.vo.TrackerExternalLocationReportVO;
import com.samsung.android.fme.common.vo.TrackerExternalLocationVO;
import com.samsung.android.fme.common.vo.TrackerExtraInfoVO;
import com.samsung.android.fme.plugin.common.SelraVio;
import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fme.plugin.LbaDbHandler;
import com.samsung.android.fme.plugin.LbaPluginManager;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.FindNode;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.vo.STNotificationVO;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.common.vo.TrackerAuthResponseVO;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Request state lives in public fields so that LocationCallback can write lastLocation and wake
 * lock; run fills these fields, so the other methods expect run to have started first.
 */
public final class ExternalLocationTask extends TaskBase {
    /**
     * Request bundle; it is read for deviceId, region, targetPackage and the flags parsed in run,
     * and must be non-null for any report to happen.
     */
    public Bundle extras;
    /**
     * This and locationId must both be non-empty for sendResult to show a notification; otherwise
     * it puts isTrustedLocation into the result intent.
     */
    public String installedAppId;
    /**
     * Copied from the checkTrustedLocation extra; it turns on the trusted-location branch of
     * sendResult and affects the find-task choice in requestLocationUpdate.
     */
    public boolean checkTrusted;
    public Context context;
    public String locationId;
    /**
     * Source of the report body; run and processLocateRequest may change or replace it, and its
     * nearby flag decides whether sendResult checks LastLBA timing.
     */
    public TrackerExternalLocationVO locationVo;
    public SelraVioManager locator;
    public final DebugLogger log;
    /**
     * The fix to report, where null means locating failed; run sets it from the stored tag
     * location, and LocationCallback kind 1 and processLocateRequest can overwrite it.
     */
    public Location lastLocation;
    /**
     * Parsed from the nearby key of the currentLocation extra and false when that key is absent;
     * it gates the locate-and-wait step in run.
     */
    public boolean nearby;
    /**
     * Monitor that run waits on and that LocationCallback notifies after storing lastLocation.
     */
    public final Object lock;
    public PolicyVO policy;
    public boolean prediction;
    /**
     * Combined with an on-demand VO, it selects find task 8 and lets locating proceed even with
     * location mode off.
     */
    public boolean ownedTag;
    public LbaDbHandler locationStore;
    public String deviceName;
    public LbaPluginManager reporter;
    
    /**
     * Sends a notification VO with status clear and stamps LastLBA_<deviceId> with the current
     * time, which restarts the gap that sendResult measures.
     */
    public final void clearLbaNotification(final String deviceId) {
        this.log.info("Lba time  has been more than 30 seconds since latest lba notification");
        final STNotificationVO stNotificationVO = new STNotificationVO();
        stNotificationVO.setDeviceId(deviceId);
        stNotificationVO.setStatus("clear");
        final Context context = this.context;
        NotificationIntents.sendNotificationIntent(context, stNotificationVO);
        PrefUtil.putString(context, false, "LastLBA_" + deviceId, String.valueOf(System.currentTimeMillis()));
    }
    
    /**
     * Reads the VO that run stored under 500_<deviceId> (for example "500_abc" for device abc);
     * returns null when nothing is stored or parsing throws, and processLocateRequest then keeps
     * its current VO.
     */
    public final TrackerExternalLocationVO getTrackerExternalLocationVO(final String deviceId) {
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append(500);
            sb.append("_");
            sb.append(deviceId);
            final String pref = FmmDeviceInfo.getInstance().getPref(this.context, sb.toString());
            if (TextUtils.isEmpty(pref)) {
                return null;
            }
            return (TrackerExternalLocationVO)new JsonMapper().fromJson(TrackerExternalLocationVO.class, pref);
        }
        catch (Exception ex) {
            this.log.exception(ex);
            return null;
        }
    }
    
    /**
     * Builds the notification from localized strings, inserts the device name into the body
     * format, and tags it with locationId and installedAppId. An exception is logged and skips the
     * remaining steps, so LastLBA_<deviceId> is written only after a send call that did not throw.
     */
    public final void showLbaNotification(final String deviceId, final long timestamp) {
        final Context context = this.context;
        try {
            final STNotificationVO stNotificationVO = new STNotificationVO();
            stNotificationVO.setTitle(context.getString(2131820669));
            stNotificationVO.setDeviceId(deviceId);
            stNotificationVO.setDeviceName(this.deviceName);
            stNotificationVO.setLocationId(this.locationId);
            stNotificationVO.setInstalledAppId(this.installedAppId);
            stNotificationVO.setBody(String.format(context.getString(2131820577), this.deviceName));
            stNotificationVO.setTimeStamp(timestamp);
            stNotificationVO.setArgument(NotificationIntents.createLbaPayload());
            NotificationIntents.sendNotificationIntent(context, stNotificationVO);
            PrefUtil.putString(context, false, "LastLBA_" + deviceId, String.valueOf(System.currentTimeMillis()));
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * Packs the URL, body, serialized headers and target "chaser" into a JSON object, schedules it
     * as a ChaserLocationUpdate retry with the values 10000 and 120000, and immediately sends
     * failure 1003. If building or scheduling throws, the exception is logged and no result is
     * sent.
     */
    public final void scheduleRetryReport(final String url, final JSONObject reportJson, final JsonMapper jsonMapper, final HashMap headers) {
        try {
            final JSONObject retryData = new JSONObject();
            retryData.put("url", url);
            retryData.put("body", reportJson.toString());
            retryData.put("header", jsonMapper.toJson(headers));
            retryData.put("targetServer", "chaser");
            ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance()).scheduleRetry(this.context, new ScheduledTaskInfo("ChaserLocationUpdate", retryData, 10000L, 120000L));
            this.sendResult(null, false, 1003);
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * Copies the VO's status fields and the fix into a report VO and converts it to a JSONObject
     * with a lenient mapper. The geolocation timestamp is the current time rather than the fix
     * time, and numbers are stored as strings, so an accuracy of 12.5f becomes "12.5". Any
     * exception yields null, which reportExternalLocation turns into error 1100.
     */
    public final JSONObject buildReportJson(final TrackerExternalLocationVO trackerExternalLocationVO, final Location location) {
        try {
            final TrackerExternalLocationReportVO trackerExternalLocationReportVO = new TrackerExternalLocationReportVO();
            trackerExternalLocationReportVO.setNearby(trackerExternalLocationVO.getNearby());
            trackerExternalLocationReportVO.setD2dStatus(trackerExternalLocationVO.getD2dStatus());
            trackerExternalLocationReportVO.setConnectedDevice(trackerExternalLocationVO.getConnectedDevice());
            trackerExternalLocationReportVO.setConnectedUser(trackerExternalLocationVO.getConnectedUser());
            trackerExternalLocationReportVO.setOnDemand(trackerExternalLocationVO.isOnDemand());
            final FindNode findNode = this.policy.getFindNode();
            // The find node is attached only when the offline policy has one.
            if (findNode != null) {
                trackerExternalLocationReportVO.setFindNode(findNode);
            }
            final Geolocation geolocation = new Geolocation();
            geolocation.setAccuracy(String.valueOf(location.getAccuracy()));
            geolocation.setLongitude(String.valueOf(location.getLongitude()));
            geolocation.setLatitude(String.valueOf(location.getLatitude()));
            geolocation.setMethod(location.getProvider());
            geolocation.setRssi(String.valueOf(trackerExternalLocationVO.getRssi()));
            geolocation.setBattery(trackerExternalLocationVO.getBattery());
            geolocation.setValid(trackerExternalLocationVO.isValid());
            geolocation.setTimeStamp(System.currentTimeMillis());
            geolocation.setSpeed(String.valueOf(location.getSpeed()));
            geolocation.setExData(trackerExternalLocationVO.getExData());
            // Extra network data is added only when run attached a Wi-Fi BSSID, and it pairs that
            // object with the current network type.
            if (trackerExternalLocationVO.getWifi() != null) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("wifi", trackerExternalLocationVO.getWifi());
                jsonObject.put("netType", new LbaAnalytics(1).getCurrentNetworkType(this.context));
                geolocation.setSeData(jsonObject);
            }
            trackerExternalLocationReportVO.setGeolocations(geolocation);
            final JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.lenient = true;
            final JsonMapper jsonMapper = jsonBuilder.build();
            return new JSONObject(jsonMapper.toJson(trackerExternalLocationReportVO));
        }
        catch (Exception ex) {
            this.log.exception(ex);
            return null;
        }
    }
    
    /**
     * Broadcasts the outcome to targetPackage with result, deviceId and an error code. When
     * checkTrusted is set, it first judges lastLocation against the stored trusted list.
     * Afterwards, for a nearby VO, it clears the notification now or defers that step, based on
     * LastLBA timing. jsonObject may be null only when success is false.
     */
    public final void sendResult(final JSONObject jsonObject, final boolean success, final int errorCode) {
        final Bundle extras = this.extras;
        try {
            final String deviceId = extras.getString("deviceId");
            final String targetPackage = extras.getString("targetPackage");
            final DebugLogger log = this.log;
            final StringBuilder sb = new StringBuilder("handleResult : ");
            sb.append(success);
            sb.append(" , ");
            sb.append(LogUtils.maskValue(deviceId));
            sb.append(" , ");
            sb.append(targetPackage);
            log.debug(sb.toString());
            final Intent intent = new Intent("com.samsung.android.oneconnect.action.SEND_SMART_TAG_LOCATION_RESULT");
            intent.setPackage(targetPackage);
            intent.putExtra("result", success);
            intent.putExtra("deviceId", deviceId);
            if (this.checkTrusted) {
                // False when there is no fix; otherwise it is the result of checkLostDevice
                // against the device's stored trusted locations.
                final boolean trusted = this.lastLocation != null && this.locator.checkLostDevice(this.context, deviceId, this.lastLocation, this.locationStore.getTrustedLocationList(deviceId));
                final long currentTimeMillis = System.currentTimeMillis();
                final boolean airplaneModeOn = DeviceUtil.isAirplaneModeOn(this.context);
                // When both ids are present, an untrusted fix outside airplane mode triggers the
                // notification; when either id is missing, the flag goes into the intent instead.
                if (!TextUtils.isEmpty(this.locationId) && !TextUtils.isEmpty(this.installedAppId)) {
                    if (!trusted) {
                        if (!airplaneModeOn) {
                            this.showLbaNotification(deviceId, currentTimeMillis);
                        }
                    }
                }
                else {
                    intent.putExtra("isTrustedLocation", trusted);
                }
                // Outside airplane mode, an untrusted fix also requests a history update stamped
                // with the current time.
                if (!trusted && !airplaneModeOn) {
                    final String deviceName = extras.getString("deviceName");
                    final LBAHistoryUpdateVO lbaHistoryUpdateVO = new LBAHistoryUpdateVO();
                    lbaHistoryUpdateVO.setDeviceId(deviceId);
                    lbaHistoryUpdateVO.setDeviceName(deviceName);
                    lbaHistoryUpdateVO.setTimestamp(currentTimeMillis);
                    this.reporter.requestHistorianUpdate(this.context, lbaHistoryUpdateVO);
                }
                final List list = this.locationStore.selectAllLBALocations();
                final LbaDbHandler locationStore = this.locationStore;
                // A recommendation is stored only when no LBA locations are saved, a fix exists,
                // it is untrusted and none was requested before for this device.
                if ((list == null || list.isEmpty()) && this.lastLocation != null && !trusted && !locationStore.isRecommendRequested(deviceId)) {
                    locationStore.updateLBARecommend(deviceId, this.lastLocation);
                }
            }
            // A successful response without currentServerTime is reported as 1003 instead of the
            // passed code; with it, the server time and the passed code (1000 from
            // reportExternalLocation) are sent.
            if (success) {
                if (jsonObject.has("currentServerTime")) {
                    intent.putExtra("currentServerTime", jsonObject.getLong("currentServerTime"));
                    intent.putExtra("errorCode", errorCode);
                }
                else {
                    intent.putExtra("errorCode", 1003);
                }
            }
            else {
                intent.putExtra("errorCode", errorCode);
            }
            final Context context = this.context;
            context.sendBroadcast(intent);
            // For nearby reports, the notification is cleared at once when 30 seconds have passed
            // since LastLBA_<deviceId> was written; otherwise a DelayedActionTask is deferred
            // until that mark.
            if (this.locationVo.getNearby()) {
                final StringBuilder keyBuilder = new StringBuilder("LastLBA_");
                keyBuilder.append(deviceId);
                final String lastLba = PrefUtil.getString(context, keyBuilder.toString(), false);
                long lastLbaTime;
                // A missing preference counts as 0 and skips the timing step; a non-numeric value
                // throws into the catch below, after the broadcast has already gone out.
                if (TextUtils.isEmpty(lastLba)) {
                    lastLbaTime = 0L;
                }
                else {
                    lastLbaTime = Long.parseLong(lastLba);
                }
                if (lastLbaTime != 0L) {
                    final long gap = System.currentTimeMillis() - lastLbaTime;
                    final DebugLogger log2 = this.log;
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append(LogUtils.maskValue(deviceId));
                    sb3.append(" Latest lba gap time : ");
                    sb3.append(gap);
                    sb3.append(",");
                    sb3.append(lastLbaTime);
                    log2.info(sb3.toString());
                    // For example, a stamp written 12,000 ms ago gives gap 12000, so the delayed
                    // task runs after 18,000 ms; a gap of 30,000 or more clears at once.
                    if (gap >= 30000L) {
                        this.clearLbaNotification(deviceId);
                    }
                    else {
                        // Cancelling the Timer in finally after its single run ends the timer's
                        // thread, even if the task throws.
                        final Timer timer = new Timer();
                        final DelayedActionTask delayedTask = new DelayedActionTask(this, 5, deviceId);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    delayedTask.run();
                                }
                                finally {
                                    timer.cancel();
                                }
                            }
                        }, 30000L - gap);
                    }
                }
            }
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * Starts an asynchronous find whose callback (kind 1) stores the fix in lastLocation and
     * notifies lock; this method does not wait, because run does the waiting after it returns.
     */
    public final void requestLocationUpdate() {
        final DebugLogger log = this.log;
        final StringBuilder sb = new StringBuilder("requestLocationInfo(onDemand,LBA Setting) : ");
        sb.append(this.locationVo.isOnDemand());
        sb.append(" , ");
        sb.append(this.checkTrusted);
        log.debug(sb.toString());
        // On-demand requests also ask this app's own package to report its stored location,
        // separately from the find started below.
        if (this.locationVo.isOnDemand()) {
            this.log.info("Request stored location report");
            final Intent intent = new Intent("com.samsung.android.fmm.REPORT_STORED_LOCATION");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
        final LocationCallback locationCallback = new LocationCallback(this, 1);
        final String deviceId = this.extras.getString("deviceId");
        FindTask task;
        // An owned tag on demand uses type 8. With trusted checks on, a non-null validateSelraVio
        // result for the device's trusted list uses type 1. Every other case uses type 9.
        if (this.ownedTag && this.locationVo.isOnDemand()) {
            this.log.info("Get find task for onDemand case");
            task = FindTaskFactory.createTask(8, this.context, locationCallback);
        }
        else if (this.checkTrusted) {
            final SelraVio trustedLocationList = this.locationStore.getTrustedLocationList(deviceId);
            if (this.locator.validateSelraVio(deviceId, trustedLocationList) != null) {
                this.log.info("Get find task for Lba case");
                task = FindTaskFactory.createTask(1, this.context, locationCallback);
            }
            else {
                this.log.info("Get find task for disconnected tag");
                task = FindTaskFactory.createTask(9, this.context, locationCallback);
            }
        }
        else {
            this.log.info("Get find task for disconnected tag");
            task = FindTaskFactory.createTask(9, this.context, locationCallback);
        }
        try {
            final FmmDeviceInfo instance = FmmDeviceInfo.getInstance();
            final String requestedDeviceId = this.extras.getString("deviceId");
            // A missing deviceId throws here and is caught; no task is executed, so the wait in
            // run ends by timeout.
            Objects.requireNonNull(requestedDeviceId);
            instance.clearTagValues(this.context, requestedDeviceId);
            FindTaskExecutor.getInstance().executeTask(task);
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * log and lock are created before the try so that they exist even if a later assignment
     * throws; the request flags are filled in by run, not here.
     */
    public ExternalLocationTask(final Context context, final SelraVioManager locator, final LbaDbHandler locationStore, final LbaPluginManager reporter, final TrackerExternalLocationVO locationVo, final Bundle extras) {
        this.log = new DebugLogger("FMEExternalLocationTask");
        this.lock = new Object();
        try {
            this.context = context;
            this.extras = extras;
            this.locationVo = locationVo;
            this.locator = locator;
            this.locationStore = locationStore;
            this.reporter = reporter;
            // The policy read here supplies the find node in buildReportJson;
            // reportExternalLocation fetches the policy again for its headers.
            this.policy = OfflinePolicyManager.getInstance().getPolicy(context);
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * run calls this when predictionSupport is set. A null deviceId only logs, and nothing happens
     * unless needReport is true. Otherwise it prefers the stored tag location and stored VO,
     * reports, then starts the support service with endExternalLocate to signal completion.
     */
    public final void processLocateRequest() {
        final Context context = this.context;
        final Bundle extras = this.extras;
        try {
            final String deviceId = extras.getString("deviceId");
            if (deviceId == null) {
                this.log.error("device id is null");
            }
            else if (extras.getBoolean("needReport")) {
                final FmmDeviceInfo instance = FmmDeviceInfo.getInstance();
                final Location tagLocation = instance.getTagLocation2(context, deviceId);
                if (tagLocation != null) {
                    this.lastLocation = tagLocation;
                    // The stored VO replaces the in-memory one only when a stored tag location
                    // also exists, and its nearby flag is overwritten with the value run parsed.
                    final TrackerExternalLocationVO trackerExternalLocationVO = this.getTrackerExternalLocationVO(deviceId);
                    if (trackerExternalLocationVO != null) {
                        this.log.info("Set trackerVO when received prediction request");
                        (this.locationVo = trackerExternalLocationVO).setNearby(this.nearby);
                    }
                }
                // This runs even when no stored tag location was found, using whatever
                // lastLocation run or the callback left.
                this.reportExternalLocation();
                final StringBuilder sb = new StringBuilder("Tracker location request completed : ");
                sb.append(deviceId);
                this.log.info(sb.toString());
                final Intent intent = new Intent("endExternalLocate");
                intent.putExtra("deviceId", extras.getString("deviceId"));
                intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fme.plugin.FmeSupportFindingService");
                context.startService(intent);
            }
        }
        catch (Exception ex) {
            this.log.exception(ex);
        }
    }
    
    /**
     * Checks in order and stops at the first failure, each with its own code: no fix gives 1001
     * (1006 when location_mode reads 0), a region outside 0 to 12 gives 1004, an empty deviceId
     * gives 1005, no stored auth response gives 1002, null report JSON gives 1100, and an empty
     * fetched token gives 1002. It then posts synchronously; a response gives success 1000 and a
     * null one schedules a retry. Any exception sends 1100.
     */
    public final void reportExternalLocation() {
        final Bundle extras = this.extras;
        final Context context = this.context;
        try {
            if (this.lastLocation == null) {
                this.log.error("Location finding failed");
                int errorCode;
                // Settings.Secure.getInt without a default throws when the setting is absent,
                // which lands in the outer catch and sends 1100.
                if (Settings.Secure.getInt(context.getContentResolver(), "location_mode") != 0) {
                    errorCode = 1001;
                }
                else {
                    errorCode = 1006;
                }
                this.sendResult(null, false, errorCode);
                return;
            }
            final TrackerExtraInfoVO trackerExtraInfoVO = new TrackerExtraInfoVO();
            trackerExtraInfoVO.setVersion(DeviceUtil.getAppVersion(context, "com.samsung.android.fmm"));
            // The VO is marked valid before the remaining checks, so it stays marked even when a
            // later check fails.
            this.locationVo.setValid(true);
            final int region = extras.getInt("region");
            if (region < 0 || region > 12) {
                final DebugLogger log = this.log;
                final StringBuilder sb = new StringBuilder("Invalid region info : ");
                sb.append(region);
                log.error(sb.toString());
                this.sendResult(null, false, 1004);
                return;
            }
            final String deviceId = extras.getString("deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                final DebugLogger log2 = this.log;
                final StringBuilder sb2 = new StringBuilder("Invalid device id info : ");
                sb2.append(LogUtils.maskValue(deviceId));
                log2.error(sb2.toString());
                this.sendResult(null, false, 1005);
                return;
            }
            // The key comes from the region, so region 3 reads the prefixed value for "1003".
            final String prefixedValue = FmmDeviceInfo.getInstance().getPrefixedValue(context, String.valueOf(region + 1000));
            final JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.serializeNulls = true;
            final JsonMapper jsonMapper = jsonBuilder.build();
            // Only the presence of a stored response is checked; the token actually sent comes
            // from fetchAuthToken below.
            if ((TrackerAuthResponseVO)jsonMapper.fromJson(TrackerAuthResponseVO.class, prefixedValue) == null) {
                this.log.error("Token is empty");
                this.sendResult(null, false, 1002);
                return;
            }
            final TagHandler tagHandler = new TagHandler(context, 28);
            final JSONObject reportJson = this.buildReportJson(this.locationVo, this.lastLocation);
            if (reportJson == null) {
                this.log.error("Invalid report vo info");
                this.sendResult(null, false, 1100);
                return;
            }
            // The device's last known location is passed to both the token fetch and the header
            // building.
            final Location currentLocation = new LocationProvider(false).getLastKnownLocation(context);
            final String token = new NmsAuthManager(context, 10).fetchAuthToken(1000, region, currentLocation);
            // An empty token ends the request with a failure result.
            if (TextUtils.isEmpty(token)) {
                this.log.error("Invalid token info");
                this.sendResult(null, false, 1002);
                return;
            }
            final TrackerAuthRequestVO trackerAuthRequestVO = new TrackerAuthRequestVO();
            trackerAuthRequestVO.setToken(token);
            trackerAuthRequestVO.setRegion(region);
            final String nmsDomain = DomainUtil.getNmsDomain(1000, region);
            final StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(nmsDomain);
            urlBuilder.append("/chaser/geolocations/");
            urlBuilder.append(deviceId);
            final String url = urlBuilder.toString();
            final HashMap headers = new NmsAuthManager(this.context, 10).buildRequestHeaders(this.context, "proxy_apis", trackerAuthRequestVO, OfflinePolicyManager.getInstance().getPolicy(context), currentLocation);
            // Blocking post; the retry path is taken on a null response, while an exception goes
            // to the outer catch.
            final JSONObject response = tagHandler.postJsonSync(headers, url, reportJson);
            if (response != null) {
                this.sendResult(response, true, 1000);
            }
            else {
                this.log.error("Report failed");
                this.scheduleRetryReport(url, reportJson, jsonMapper, headers);
            }
        }
        catch (Exception ex) {
            this.log.exception(ex);
            this.log.error("Unknown error occured");
            this.sendResult(null, false, 1100);
        }
    }
    
    /**
     * Entry point with three paths: a nearbyPrediction locate that only logs its fix, a nearby
     * locate that waits up to 30 seconds and saves the fix, and the final report. A null VO or
     * null bundle only logs and ends with the checkCondition warning; a null deviceId returns
     * early without that warning.
     */
    @Override
    public final void run() {
        try {
            if (this.locationVo == null) {
                this.log.error("Tracker external location vo is null");
            }
            else {
                if (this.extras != null) {
                    final boolean predictionSupport = this.extras.getBoolean("predictionSupport");
                    this.prediction = this.extras.getBoolean("prediction");
                    final String deviceId = this.extras.getString("deviceId");
                    if (deviceId == null) {
                        this.log.error("device id is null");
                        return;
                    }
                    // The starting fix is the stored tag location; it may be null, and the
                    // callback or processLocateRequest may replace it later.
                    this.lastLocation = FmmDeviceInfo.getInstance().getTagLocation2(this.context, deviceId);
                    this.extras.getBoolean("needReport");
                    this.checkTrusted = this.extras.getBoolean("checkTrustedLocation");
                    this.deviceName = this.extras.getString("deviceName");
                    this.locationId = this.extras.getString("locationId");
                    this.installedAppId = this.extras.getString("installedAppId");
                    this.ownedTag = this.extras.getBoolean("isOwnedTag");
                    this.nearby = false;
                    // This path starts a type 9 find with callback kind 0, which only logs, and
                    // returns without reporting or sending a result.
                    if (this.extras.getBoolean("nearbyPrediction")) {
                        this.log.info("nearbyPrediction request, locate for trigger runestone");
                        final LocationCallback locationCallback = new LocationCallback(this, 0);
                        final FindTask task = FindTaskFactory.createTask(9, this.context, locationCallback);
                        FindTaskExecutor.getInstance().executeTask(task);
                        return;
                    }
                    // The extra string must hold a JSON object; a parse failure ends run in the
                    // outer catch with no result broadcast.
                    if (!TextUtils.isEmpty(this.extras.getString("extra"))) {
                        final DebugLogger log = this.log;
                        final StringBuilder sb = new StringBuilder("Set extra data : ");
                        sb.append(this.extras.getString("extra"));
                        log.info(sb.toString());
                        final JSONObject exData = new JSONObject(this.extras.getString("extra"));
                        final DebugLogger log2 = this.log;
                        final StringBuilder sb2 = new StringBuilder("ex-data : ");
                        // Flag 2 is Base64.NO_WRAP, so the logged data stays on one line.
                        sb2.append(Base64.encodeToString(exData.toString().getBytes(StandardCharsets.UTF_8), 2));
                        log2.info(sb2.toString());
                        this.locationVo.setExData(exData);
                    }
                    // A non-empty BSSID becomes the wifi object that buildReportJson sends along
                    // with the network type.
                    if (!TextUtils.isEmpty(this.extras.getString("wifiBssid", ""))) {
                        this.log.info("Set wifi info");
                        final JSONObject wifi = new JSONObject();
                        wifi.put("bssid", this.extras.getString("wifiBssid", ""));
                        this.locationVo.setWifi(wifi);
                    }
                    // currentLocation must hold a JSON object; without a nearby key, nearby stays
                    // false and the locate step is skipped.
                    final JSONObject json = new JSONObject(this.extras.getString("currentLocation"));
                    if (json.has("nearby")) {
                        this.nearby = json.getBoolean("nearby");
                    }
                    final DebugLogger log3 = this.log;
                    final StringBuilder sb3 = new StringBuilder("Prediction info(Support/Prediction/CheckSelraVio/isOwnedTag) : ");
                    sb3.append(predictionSupport);
                    sb3.append(" , ");
                    sb3.append(this.prediction);
                    sb3.append(", ");
                    sb3.append(this.checkTrusted);
                    sb3.append(",");
                    sb3.append(this.ownedTag);
                    log3.info(sb3.toString());
                    if (this.nearby) {
                        // With location mode off, locating proceeds only for an owned tag
                        // requested on demand.
                        if (FmmSettingUtil.isLocationModeOff(this.context) && (!this.ownedTag || !this.locationVo.isOnDemand())) {
                            this.log.info("Ignore location option off case.");
                        }
                        else {
                            this.requestLocationUpdate();
                            // Wait for the location callback to report a result, at most 30 seconds
                            synchronized (this.lock) {
                                this.lock.wait(30000L);
                            }
                        }
                        // After the wait, lastLocation holds the callback's fix, which may be
                        // null, or the earlier stored value if no callback arrived; only a
                        // non-null fix is saved.
                        if (this.lastLocation != null) {
                            FmmDeviceInfo.getInstance().saveTagLocation(this.context, this.lastLocation, deviceId);
                        }
                        // The VO, including any extra data and Wi-Fi set above, is stored under
                        // 500_<deviceId> with nulls serialized, and processLocateRequest reads it
                        // back through getTrackerExternalLocationVO.
                        if (this.locationVo != null) {
                            this.log.info("Set prediction tag vo");
                            final TrackerExternalLocationVO locationVo = this.locationVo;
                            try {
                                final JsonBuilder jsonBuilder = new JsonBuilder();
                                jsonBuilder.serializeNulls = true;
                                final String serialized = jsonBuilder.build().toJson(locationVo);
                                final StringBuilder keyBuilder = new StringBuilder();
                                keyBuilder.append(500);
                                keyBuilder.append("_");
                                keyBuilder.append(deviceId);
                                final String key = keyBuilder.toString();
                                FmmDeviceInfo.getInstance().savePref(this.context, key, serialized);
                            }
                            catch (Exception ex) {
                                this.log.exception(ex);
                            }
                        }
                    }
                    // processLocateRequest reports only when needReport is set, so a
                    // prediction-capable request without that flag sends no result.
                    if (predictionSupport) {
                        this.processLocateRequest();
                        return;
                    }
                    this.reportExternalLocation();
                    return;
                }
                // Falls through to the checkCondition warning below.
                this.log.error("Tracker external bundle is null");
            }
            this.log.warn("checkCondition was failed.");
        }
        catch (Exception ex2) {
            this.log.exception(ex2);
        }
    }
}
