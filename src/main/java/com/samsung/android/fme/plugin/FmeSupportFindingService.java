/*
 * Runs a started, unbound Android service that keeps BLE scanning for monitored wearables, online
 * advertising of a finding id, and per-device LBA database records going, and stops itself once
 * none of that work remains. Each start intent becomes a message carrying its action and is posted
 * to a handler thread, while scan results are forwarded to a second handler thread. Monitoring
 * start and stop requests return a period that sets both a one-shot timer task for nearby scanning
 * and the due time of a kill-check alarm. checkServiceStopCondition either reschedules that alarm
 * or cancels it and stops the service. Methods that change the scan task, advertising callback or
 * timers synchronize on the service object, and the static entry points lock that same object.
 */
package com.samsung.android.fme.plugin;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import account.AccountUtil;
import app.ble.BleManager;
import app.scan.ScanResultForwarder;
import app.store.WearableStore;
import find.lba.FindingServiceUtil;
import find.lba.LbaInfoHandler;
import wearable.location.BudsLastLocationRequester;
import wearable.location.WatchLastLocationRequester;
import wearable.task.WearableManager;
import app.alarm.AlarmTimer;
import app.receiver.ActionDispatcher;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class FmeSupportFindingService extends Service {

    public static final DebugLogger LOGGER = new DebugLogger("FmeSupportFindingService");

    /**
     * Non-null only while an online advertising session is running; checkServiceStopCondition
     * treats a non-null value as work in progress.
     */
    public OnlineAdvertiseCallback onlineCallback;

    public HandlerThread handlerThread;

    public Handler handler;

    public HandlerThread scanHandlerThread;

    public FindingServiceUtil stateHelper;

    public OfflinePolicyManager policyManager;

    /**
     * Start time in epoch milliseconds used for the 60 s stop grace period; -1 means the grace
     * period is skipped, and onCreate resets it to 0.
     */
    public long lastStartTime;

    public Timer timer;

    /**
     * Holds the persisted list of monitored devices and turns start or stop requests into the next
     * nearby-scan period.
     */
    public MonitoringHandler monitoringManager;

    public ScanResultForwarder scanRequester;

    public BleManager advertiser = null;

    /**
     * Pending one-shot nearby-scan task (ScanTimerTask type 0); at most one is kept, because each
     * new one cancels the last.
     */
    public ScanTimerTask nearbyScanTask;

    /**
     * Pending timeout task (ScanTimerTask type 1) that ends the current online advertising session
     * after its duration.
     */
    public ScanTimerTask onlineAdvertiseTask;

    /**
     * Default kill-check due time of 30 s, used whenever a reschedule has no positive period.
     */
    public final int killCheckIntervalMillis = 30000;

    /**
     * Alarm that fires the kill-check action; onCreate creates it, and only rescheduleSearch and
     * checkServiceStopCondition schedule it.
     */
    public AlarmTimer killChecker;

    public FmeSupportFindingService() {
        // The timer is built in the constructor, so the tasks scheduled later in onCreate-driven
        // work always have a live Timer until onDestroy cancels it.
        timer = new Timer();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        LOGGER.info("FmeSupportFindingService create.");

        policyManager = OfflinePolicyManager.getInstance();

        lastStartTime = 0L;

        // Action messages run on this dedicated thread, so onStartCommand returns quickly and
        // queued actions are handled one at a time in arrival order.
        handlerThread = new HandlerThread("FmeSupportFindingService handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new FindingServiceActionHandler(this));

        advertiser = BleManager.getInstance(getApplicationContext());

        // Scan results go to a separate thread, so slow action handling on the main handler thread
        // does not delay scan processing.
        scanHandlerThread = new HandlerThread("FmeSupportFindingService scan handler");
        scanHandlerThread.start();
        Handler scanHandler = new Handler(scanHandlerThread.getLooper(),
                new FmmMessageHandler(this, 0));

        stateHelper = new FindingServiceUtil();

        monitoringManager = new MonitoringHandler();
        Context context = getApplicationContext();
        // Restores the monitored devices saved before the service last stopped; a null result is
        // counted as 0 in the log below.
        monitoringManager.monitoredDevices = monitoringManager.loadDeviceList(context);
        MonitoringHandler.logger.info("reloadDeviceList :"
                + (monitoringManager.monitoredDevices == null ? 0 : monitoringManager.monitoredDevices.size()));
        // Writes the reloaded list straight back, so the stored copy matches what this instance
        // holds in memory.
        MonitoringHandler.saveDeviceList(context, monitoringManager.monitoredDevices);

        // Only a non-empty restored list queues a resumeMonitoring action, built with the same
        // keys as makeMessage, so it takes the same path as an intent action.
        if (monitoringManager.monitoredDevices != null && !monitoringManager.monitoredDevices.isEmpty()) {
            LOGGER.info("reloadDeviceList is successful");
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("FMM_EVENT_ACTION", "fmmOperation");
            bundle.putString("action", "resumeMonitoring");
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        // The alarm gets the 30 s default interval here; it is not scheduled until a later
        // reschedule call.
        killChecker = new AlarmTimer(getApplicationContext(), "fmeSupportFindingServiceKillCheck",
                killCheckIntervalMillis, new ActionDispatcher(11, this));

        // Must run after scanHandler exists; the forwarder is the scan callback passed to every
        // startScan, stopScan and registerScanCallback call.
        scanRequester = new ScanResultForwarder(scanHandler);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        LOGGER.debug("lifecycle : onDestroy");
        try {
            // Stops the nearby scan and online advertising while the timer still exists, so their
            // pending tasks are cancelled before the timer itself.
            cancelStopMonitoringPending();
            stopOnlineAdvertising();

            // After this, timer is null, so any later schedule call throws; the callers catch and
            // log that.
            timer.cancel();
            timer = null;

            killChecker.cancel(getApplicationContext());

            if (handlerThread != null) {
                // quitSafely lets messages already due finish before each looper stops.
                handlerThread.quitSafely();
            }
            if (scanHandlerThread != null) {
                scanHandlerThread.quitSafely();
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // START_STICKY restarts can deliver a null intent, and intents without an action are
            // also dropped here, so the handler only sees named actions.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                LOGGER.debug("onStartCommand : " + intent.getAction());
                handler.sendMessage(makeMessage(intent.getAction(), intent.getExtras()));
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }

        // Asks the system to recreate the service if its process is killed while started.
        return START_STICKY;
    }

    /**
     * Wraps an action in a Message; a null bundle is replaced by an empty one, and the two keys
     * set here overwrite any extras with the same names.
     */
    private Message makeMessage(String action, Bundle bundle) {
        Message msg = new Message();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("FMM_EVENT_ACTION", "fmmOperation");
        bundle.putString("action", action);
        msg.setData(bundle);

        return msg;
    }

    /**
     * Routes a bundle by its what value: LBA record add or remove, a stop-monitoring check for a
     * wearable uid, or ACL and wearable connection changes handed to LbaInfoHandler. Any other
     * what value does nothing.
     */
    public final void dispatchWhatAction(Bundle bundle) {
        String what = bundle.getString(WHAT);
        LbaDbHandler lbaDbManager = LbaDbHandler.getInstance(getApplicationContext());
        LbaPluginManager lbaInfoManager = LbaPluginManager.getInstance(getApplicationContext());
        LbaInfoHandler lbaInfoHandler = new LbaInfoHandler();
        lbaInfoHandler.lbaManager = lbaInfoManager;

        if (ADD_LBA_INFO.equals(what) || REMOVE_LBA_INFO.equals(what)) {
            Context context = getApplicationContext();
            if (ADD_LBA_INFO.equals(what)) {
                WearableBase wearable = (WearableBase) bundle.getSerializable("current");
                String json = bundle.getString("jsonObject");
                // An empty JSON string is skipped, and malformed JSON is logged without changing
                // the stored LBA state.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        lbaInfoManager.updateLbaState(context, wearable, new JSONObject(json));
                    } catch (JSONException e) {
                        LbaInfoHandler.LOG.exception(e);
                    }
                }
            } else if (REMOVE_LBA_INFO.equals(what)) {
                WearableBase wearable = (WearableBase) bundle.getSerializable("current");
                if (wearable != null) {
                    String deviceId = wearable.getDeviceId();
                    // Locking on the shared database handler keeps this delete from overlapping
                    // other users that lock the same instance; try-with-resources closes the
                    // database afterwards.
                    synchronized (lbaDbManager) {
                        if (!TextUtils.isEmpty(deviceId)) {
                            try (SQLiteDatabase db = lbaDbManager.dbHelper.getWritableDatabase()) {
                                lbaDbManager.logger.info("deleteLBAInfo :" + LogUtils.maskValue(deviceId));
                                db.delete("lbaInfo", "deviceId=?", new String[]{deviceId});
                            } catch (Exception e) {
                                lbaDbManager.logger.exception(e);
                            }
                        }
                    }
                }
            }
        } else if (CHECK_STOP_MONITORING.equals(what)) {
            Context context = getApplicationContext();
            String uid = bundle.getString("uid");
            // Compares the stored monitoring list against the wearable found for the uid; nothing
            // happens if either is missing or the list is empty.
            List<MonitoringDevice> devices = monitoringManager.loadDeviceList(context);
            WearableBase wearable = WearableStore.getInstance(context)
                    .findWearable(new WearableManager().getSession(), uid);
            if (devices != null && !devices.isEmpty() && wearable != null) {
                for (MonitoringDevice device : devices) {
                    if (TextUtils.equals(device.getDeviceId(), wearable.getDeviceId())) {
                        MonitoringHandler.logger.debug("checkMonitoring : " + LogUtils.maskValue(device.getDeviceId()));
                        try {
                            // The stop is sent back to this same service as a stopMonitoring
                            // intent, so it runs through onStartCommand and the handler rather
                            // than in this call.
                            Intent intent = new Intent("stopMonitoring");
                            intent.setClassName("com.samsung.android.fmm",
                                    "com.samsung.android.fme.plugin.FmeSupportFindingService");
                            // The incoming bundle is reused, so every intent carries the original
                            // extras plus the matching device under the key device.
                            bundle.putParcelable("device", device);
                            intent.putExtras(bundle);
                            context.startService(intent);
                        } catch (Exception e) {
                            MonitoringHandler.logger.exception(e);
                        }
                    }
                }
            }
        } else {
            try {
                // Connected and disconnected ACL events both go to onAclDisconnected, which gets
                // the what value to tell them apart.
                if ((WEARABLE_ACL_CONNECTED.equals(what) || WEARABLE_ACL_DISCONNECTED.equals(what))) {
                    WearableBase wearable = (WearableBase) bundle.getSerializable("current");
                    if (wearable != null) {
                        Context context = getApplicationContext();
                        LBAStateVO lbaState = LbaDbHandler.getInstance(getApplicationContext())
                                .selectLBAState(wearable.getDeviceId());
                        boolean isLbaOn = lbaState != null && TextUtils.equals(lbaState.getLBAState(), "on");
                        lbaInfoHandler.onAclDisconnected(context, bundle, what);
                    }
                } else if (HANDLE_WEARABLE_CONNECTED.equals(what) || HANDLE_WEARABLE_DISCONNECTED.equals(what)) {

                    WearableBase wearable = (WearableBase) bundle.getSerializable("current");
                    // On a disconnect the last location is requested for the previous wearable in
                    // the bundle before the current one is handled.
                    if (HANDLE_WEARABLE_DISCONNECTED.equals(what)) {
                        WearableBase prev = (WearableBase) bundle.getSerializable("previous");
                        handleLastLocation(getApplicationContext(), prev);
                    }

                    if (wearable != null) {
                        Context context = getApplicationContext();
                        LBAStateVO lbaState = LbaDbHandler.getInstance(getApplicationContext())
                                .selectLBAState(wearable.getDeviceId());
                        boolean isLbaOn = lbaState != null && TextUtils.equals(lbaState.getLBAState(), "on");
                        lbaInfoHandler.onWearableStateChanged(context, bundle, what);
                    }
                }
            } catch (Exception e) {
                LOGGER.exception(e);
            }
        }
    }

    /**
     * The ACL values are the standard Bluetooth device broadcast action strings; the rest are this
     * code's own what values.
     */
    private static final String WEARABLE_ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
    private static final String WEARABLE_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
    private static final String HANDLE_WEARABLE_CONNECTED = "handleWearableConnected";
    private static final String HANDLE_WEARABLE_DISCONNECTED = "handleWearableDisconnected";
    private static final String ADD_LBA_INFO = "addLBAInfo";
    private static final String REMOVE_LBA_INFO = "removeLBAInfo";
    private static final String CHECK_STOP_MONITORING = "checkStopMonitoring";
    private static final String WHAT = "what";

    /**
     * Decides whether the service still has work. It stops when no scan callback is registered
     * under id 11, no advertising session is running, and the grace period after lastStartTime has
     * passed. Otherwise it re-arms the kill check with the given interval.
     */
    public final synchronized void checkServiceStopCondition(int interval) {
        try {
            // The registration result stands for an active monitoring scan; false means nothing is
            // scanning under id 11.
            boolean isRegistered = advertiser.registerScanCallback(
                    getApplicationContext(), 11, scanRequester);
            boolean isInMonitoring = isRegistered;

            // Example: a start recorded 45000 ms ago keeps the service alive, while 60000 ms or
            // more, or a value of -1, lets it stop.
            if (!isInMonitoring && onlineCallback == null && (lastStartTime == -1L
                    || System.currentTimeMillis() - lastStartTime >= 60000L)) {
                LOGGER.debug("FmeSupportFindingService is not working.");
                killChecker.cancel(getApplicationContext());
                stopSelf();
            } else {
                LOGGER.debug("checkServiceStopCondition : is working.");
                Context context = getApplicationContext();
                // Locking the alarm keeps the interval and the schedule call together when
                // rescheduleSearch updates it at the same time.
                synchronized (killChecker) {
                    killChecker.interval = interval;
                    killChecker.schedule(context);
                }
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }
    }

    /**
     * Locks the service instance, the same monitor as its synchronized methods, then starts
     * monitoring the parcelled device. It returns true whenever a bundle was given and no
     * exception was thrown.
     */
    public static boolean startMonitoringDevice(FmeSupportFindingService service, Bundle bundle) {
        boolean result = false;

        synchronized (service) {
            try {
                if (bundle != null) {
                    MonitoringDevice device = bundle.getParcelable("device");
                    // requestSrc defaults to 1 when the bundle does not carry it.
                    final int requestSrc = bundle.getInt("requestSrc", 1);
                    final String publicAddress = bundle.getString("publicAddress");

                    // The manager is only asked to start monitoring, and the search only
                    // rescheduled, when isDuplicated reports true for this device.
                    if (service.monitoringManager.isDuplicated(device)) {
                        long period = service.monitoringManager.startMonitoring(service.getApplicationContext(), device, requestSrc);
                        service.rescheduleSearch(period);
                    }

                    // The nearby scan is started for every non-null bundle, whatever the duplicate
                    // check returned.
                    service.startNearbyScan(bundle);
                    result = true;
                } else {
                    LOGGER.error("bundle is null in StartMonitoring");
                }
            } catch (Exception e) {
                LOGGER.exception(e);
            }
        }

        return result;
    }

    /**
     * Stops monitoring the parcelled device under the service lock; a null bundle or device does
     * nothing.
     */
    public static void handleStopMonitoringDevice(FmeSupportFindingService service, Bundle bundle) {
        synchronized (service) {
            if (bundle != null) {
                try {
                    MonitoringDevice device = bundle.getParcelable("device");
                    if (device != null) {
                        LOGGER.debug("monitoring : stopMonitoringDevice : " + LogUtils.maskValue(device.getDeviceId()));

                        // A returned period of 0 or less cancels the pending scan task and stops
                        // the scan through rescheduleSearch.
                        long period = service.monitoringManager.stopMonitoring(service.getApplicationContext(), device);
                        service.rescheduleSearch(period);
                    }
                } catch (Exception e) {
                    LOGGER.exception(e);
                }
            }
        }
    }

    /**
     * A positive period schedules the next nearby-scan task after that many milliseconds;
     * otherwise the pending task and its scan are cancelled. Either way the kill check is
     * re-armed.
     */
    public final synchronized void rescheduleSearch(long period) {
        if (period > 0L) {
            startSearchNearbyTask(period);
        } else {
            cancelStopMonitoringPending();
        }
        Context context = getApplicationContext();
        // Example: period 120000 arms the kill check at 120000 ms, and period 0 falls back to
        // 30000 ms; the cast to int means the period must fit in an int.
        int dueTime = (int) (period <= 0L ? killCheckIntervalMillis : period);
        synchronized (killChecker) {
            killChecker.interval = dueTime;
            killChecker.schedule(context);
        }
    }

    /**
     * Replaces any pending nearby-scan task with a new type-0 task that runs once after period
     * milliseconds.
     */
    public final synchronized void startSearchNearbyTask(long period) {
        try {
            // A TimerTask cannot be scheduled twice, so a fresh instance is created for every
            // call.
            if (nearbyScanTask != null){
                nearbyScanTask.cancel();
                nearbyScanTask = null;
            }

            nearbyScanTask = new ScanTimerTask(this, 0);
            // Throws if the timer was cancelled or set to null in onDestroy, or if period is
            // negative; the catch below logs that.
            timer.schedule(nearbyScanTask, period);

            LOGGER.debug("search nearby task start with the time: " + period);
        } catch (Exception e) {
            LOGGER.error(e + (nearbyScanTask == null ? "null" : ""));
        }
    }

    /**
     * Reads the scan window and interval from the bundle, falling back to the current policy
     * values, and starts a scan under id 11 only if no callback is already registered.
     */
    public final void startNearbyScan(Bundle bundle) {
        PolicyVO policy = policyManager.getPolicy(getApplicationContext());

        int window = bundle.getInt("window", policy.getNearbyScanWindow());
        int interval = bundle.getInt("interval", policy.getNearbyScanInterval());

        // The same id 11 and forwarder are used by stopScan and checkServiceStopCondition, so all
        // three refer to the same scan.
        boolean isRegistered = advertiser.registerScanCallback(this.getApplicationContext(), 11, scanRequester);
        if (!isRegistered) {
            LOGGER.info("Search near by startScan : interval("+interval+"), window("+window+")");
            advertiser.startScan(getApplicationContext(), scanRequester, 11, interval, window);
        }
    }

    /**
     * Starts a new online advertising session under the service lock, first ending any session
     * already running. The saved finding id is cleared first and set again only after advertising
     * starts, so it stays empty if setup fails.
     */
    public static void startOnlineAdvertising(FmeSupportFindingService service, Bundle bundle) {
        synchronized (service) {
            try {
                // An ongoing session is stopped and its timeout task cancelled, so the new session
                // starts from a clean state.
                if (service.onlineCallback != null) {
                    LOGGER.warn("online finding is already ongoing ");
                    service.advertiser.stopAdvertising(service.getApplicationContext(),
                            service.onlineCallback, 2);
                    service.onlineCallback = null;

                    if (service.onlineAdvertiseTask != null){
                        service.onlineAdvertiseTask.cancel();
                        service.onlineAdvertiseTask = null;
                    }
                }
                FmmDeviceInfo.getInstance().saveValue(13, service.getApplicationContext(), "");

                PolicyVO defaultPolicy = service.policyManager.getPolicy(service.getApplicationContext());

                String reqDuration = bundle.getString("timeoutMillis");
                String reqAdvInterval = bundle.getString("advtInterval");

                // The request values come as strings; a non-numeric value throws
                // NumberFormatException, which is caught and logged below, and nothing is
                // advertised.
                int advInterval = reqAdvInterval != null ? Integer.parseInt(reqAdvInterval) : defaultPolicy.getAdvertiseInterval();
                int duration = reqDuration != null ? Integer.parseInt(reqDuration) : defaultPolicy.getOnlineShuffleInterval();

                String findingId = bundle.getString("findingId");
                // -1 from either value, or from the policy fallback, is treated as invalid, as is
                // a missing finding id.
                if (advInterval == -1 || duration == -1 || TextUtils.isEmpty(findingId)) {
                    LOGGER.error("Invalid parameter");
                } else {
                    LOGGER.debug("startOnlineAdvertising : interval(" + advInterval + "), timeout(" + duration + ")");

                    byte[] advData = buildOnlineAdvertiseData(findingId, AccountUtil.getKmsDomainRegion(service.getApplicationContext()),
                            FmmSettingUtil.getElveVioE2e(service.getApplicationContext()),
                            DeviceUtil.isUwbSupported(service.getApplicationContext()), BleManager.isSupportMcfMessaging(service.getApplicationContext()));
                    // A finding id that does not decode to 12 bytes gives null, and the method
                    // returns before any task or advertising is started.
                    if (advData == null) {
                        LOGGER.error("Invalid parameter");
                        return;
                    }

                    // The timeout task is scheduled with the same duration that is passed to
                    // startAdvertising.
                    service.onlineAdvertiseTask = new ScanTimerTask(service, 1);
                    service.timer.schedule(service.onlineAdvertiseTask, duration);

                    LOGGER.debug("Start new online advertise : " + DeviceUtil.toHexString(Base64.decode(findingId, Base64.NO_WRAP)));

                    // The callback is cleared by the stop above, so each new advertising session
                    // gets its own callback object.
                    if (service.onlineCallback == null) {
                        service.onlineCallback = new OnlineAdvertiseCallback();
                    }

                    // The GATT server is opened before advertising begins.
                    service.advertiser.openGattServer(service.getApplicationContext(), null);

                    service.advertiser.startAdvertising(service.getApplicationContext(),
                            advData,
                            service.onlineCallback, 2, advInterval, duration);

                    // The finding id is saved only after startAdvertising returns without an
                    // exception.
                    FmmDeviceInfo.getInstance().saveValue(13, service.getApplicationContext(), findingId);
                }
            } catch (Exception e) {
                LOGGER.exception(e);
            }
        }
    }

    /**
     * Cancels the pending nearby-scan task and stops its scan; when no task is pending, the scan
     * is left running.
     */
    public final synchronized void cancelStopMonitoringPending() {
        try {
            if (nearbyScanTask != null) {
                LOGGER.debug("stopMonitoringDevice && Cancel stop monitoring pending intent");
                nearbyScanTask.cancel();
                nearbyScanTask = null;

                // Uses the same id 11 and forwarder as startScan, so this stops the scan started
                // there.
                advertiser.stopScan(this.getApplicationContext(), 11, scanRequester);
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }
    }

    /**
     * Ends the current advertising session; with no session callback it does nothing at all.
     */
    public final synchronized void stopOnlineAdvertising() {
        try {
            if (onlineCallback != null) {
                LOGGER.debug("stopOnlineAdvertising");
                if (onlineAdvertiseTask != null){
                    onlineAdvertiseTask.cancel();
                    onlineAdvertiseTask = null;
                }

                advertiser.stopAdvertising(getApplicationContext(), onlineCallback, 2);
                onlineCallback = null;

                FmmDeviceInfo.getInstance().saveValue(13, this.getApplicationContext(), "");
                // Once advertising stops, the saved finding id is cleared and GATT operations are
                // started again.
                advertiser.startGattOperations(this.getApplicationContext());

                // Stand-alone BLE mode is turned off only when airplane mode is off and the
                // ElveVio setting is disabled.
                if (!DeviceUtil.isAirplaneModeOn(this) && !FmmSettingUtil.isElveVioEnabled(this.getApplicationContext())){
                    LOGGER.debug("Turn off stand alone mode");
                    vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), false);
                }
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }
    }

    /**
     * REGION_FLAG is used as the index of the first payload byte and COMPANY_ID_FLAG as the value
     * written there.
     */
    private static final int REGION_FLAG = 0;
    private static final int COMPANY_ID_FLAG = 1;

    /**
     * Builds a 14-byte payload: byte 0 set to 1, bytes 1 to 12 holding the decoded finding id, and
     * byte 13 packing the region and feature bits.
     */
    public static byte[] buildOnlineAdvertiseData(String findingId, int region, int modeFlag, boolean uwbSupported, boolean isSupportMessaging) {
        LOGGER.debug("getOnlineData");
        DebugLogger logger = new DebugLogger("AdvertisingDataUtil");
        byte[] advData = null;
        try {

            advData = new byte[14];
            advData[REGION_FLAG] = COMPANY_ID_FLAG;

            byte[] findingIdBytes = Base64.decode(findingId, Base64.NO_WRAP);
            // The finding id must decode to exactly 12 bytes. Any other length returns null.
            if (findingIdBytes == null || findingIdBytes.length != 12) {
                logger.error("Invalid privacyId");
                advData = null;
            } else {
                System.arraycopy(findingIdBytes, 0, advData, 1, 12);

                // last byte: region in the high nibble, feature flags in the low bits
                advData[13] = (byte) ((byte) region << 4);
                // Example: region 2, modeFlag 1, UWB supported and no messaging give 0x20 | 0x08 |
                // 0x04 = 0x2C; only the low four bits of region are kept.
                if (modeFlag == 1) {
                    advData[13] |= (1 << 3);
                }
                if (uwbSupported) {
                    advData[13] |= (1 << 2);
                }
                if (isSupportMessaging) {
                    advData[13] |= (1 << 1);
                }

                logger.debug("Advertise data : " + DeviceUtil.toHexString(advData));
            }
        } catch (Exception e) {
            logger.exception(e);
        }

        return advData;
    }

    /**
     * Requests the last known location of a wearable, but only when the device is not in idle mode
     * and the ElveVio setting is enabled.
     */
    public static void handleLastLocation(Context context, WearableBase wearable) {
        String logMsg = "handleLastLocation : " + wearable;
        LOGGER.info(logMsg);

        boolean isIdleMode = DeviceUtil.isDeviceIdleMode2(context);
        boolean isElveVioOn = FmmSettingUtil.isElveVioEnabled(context);
        if (!isIdleMode && isElveVioOn) {
            // The type is compared ignoring case: buds get the buds requester, watch gets the
            // watch requester with 0, and any other type gets the watch requester with 1.
            if (wearable.getType().equalsIgnoreCase("buds")) {
                (new BudsLastLocationRequester(wearable, (new WearableManager()).getSession())).request(context);
            } else if (wearable.getType().equalsIgnoreCase("watch")) {
                (new WatchLastLocationRequester(wearable, (new WearableManager()).getSession(), 0)).request(context);
            } else {
                (new WatchLastLocationRequester(wearable, (new WearableManager()).getSession(), 1)).request(context);
            }
        }
    }
}
