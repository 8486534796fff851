/*
 * Runs a background BLE scanning service whose scans, lost-mode advertising and alarms are driven
 * by a policy fetched from OfflinePolicyManager. startScan checks device conditions, throttles by
 * lastScanTime, resets the shared TaskManager counters and hands scanCallback to the BleManager.
 * stopScan undoes that and triggers a report unless lost mode is on. handleStateIntent reacts to
 * airplane and emergency broadcasts by shutting BLE work down, or by turning standalone BLE mode
 * back on. The alarm helpers cancel and re-arm the start and stop scan broadcasts, and onDestroy
 * tears everything down in a fixed order. startScan, stopScan, stopLostMode and the alarm helpers
 * are synchronized on the service, so their bodies run one at a time.
 */
package app.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.PolicyVO;
import app.geofence.GeofenceEventReceiver;
import app.monitor.DvcStatusMonitor;
import location.offline.ElveVioConditions;
import registry.BleDeviceRegistry;
import app.lba.TaskManager;
import app.scan.ScanResultForwarder;
import app.device.store.DeviceStore;
import app.location.task.FindOptionManager;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseElveVioService extends Service {
    public final DebugLogger logger = new DebugLogger("ElveVioService");
    /**
     * The same forwarder instance is passed to registerScanCallback, startScan and stopScan for
     * scan id 10, so every call refers to one scan.
     */
    public final ScanResultForwarder scanCallback = new ScanResultForwarder(this, 1);
    public BleManager scanController;
    public FindOptionManager multiHopAdvertiser;
    public TaskManager scanReportCounter;
    public OfflinePolicyManager policyManager;
    public DeviceStore deviceDatabase;
    public HelperLocationReporter scanScheduler;
    public ThreadPoolExecutor executor;
    public DvcStatusMonitor scanReceiverManager;
    public GeofenceEventReceiver stateReceiver;
    public HandlerThread workerThread;
    public Handler handler;
    /**
     * While true, startScan refuses to scan and stopScan skips the report; stopLostMode clears it
     * before tearing advertising down.
     */
    public boolean lostMode;
    public boolean scanning;
    /**
     * Wall-clock milliseconds of the last started scan, used by startScan to enforce a minimum
     * gap; a value of -1 disables the gap check.
     */
    public long lastScanTime;
    public LostAdvertiseCallback lostAdvertiseCallback;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public final void onDestroy() {
        logger.debug("onDestroy");
        super.onDestroy();
        try {
            DvcStatusMonitor statusMonitor = scanReceiverManager;
            if (statusMonitor != null) {
                Context context = getApplicationContext();
                // The monitor's own lock is held while its receiver is unregistered and it is
                // released. A failure here is logged inside and does not stop the outer teardown.
                synchronized (statusMonitor) {
                    try {
                        context.unregisterReceiver((GeofenceEventReceiver) statusMonitor.receiver);
                        statusMonitor.release(context);
                    } catch (Exception e) {
                        ((DebugLogger) statusMonitor.logger).error(e);
                    }
                }
            }
            if (workerThread != null) {
                workerThread.quitSafely();
            }
            // Standalone BLE mode is switched off before the state receiver is removed, since no
            // later airplane or emergency broadcast will be handled to change it.
            vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), false);
            getApplicationContext().unregisterReceiver(stateReceiver);
            // Both the start and the stop alarm are cancelled, so neither scan broadcast fires
            // after the service is gone.
            cancelDefaultScanAlarm(true);
            cancelDefaultScanAlarm(false);
            stopScan();
            if (lostMode) {
                stopLostMode();
            }
            if (scanController.supportMcf) {
                scanController.handlers[1].release();
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Starts multihop advertising of the device's private id only when its hop count isn't 1000,
     * the policy duration is positive and limit is within the policy maximum. For example, with a
     * maximum of 3, a limit of 4 is refused and logged. Interval and duration come from the same
     * policy fetch.
     */
    public final void advertiseMultiHop(CFDevice device, int limit) {
        try {
            PolicyVO policy = policyManager.getPolicy(getApplicationContext());
            if(device.getHopCnt() != 1000 &&
                policy.getMultiHopAdvtDurationTime() > 0 && limit <= policy.getMaxMultihopCount()){
                multiHopAdvertiser.runMultihop(getApplicationContext(), device.getPrivId(),
                        limit, policy.getMultiHopAdvtInterval(), policy.getMultiHopAdvtDurationTime());
            } else {
                logger.warn("not enough for multihop : " + device);
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public final void handleStateIntent(Intent intent) {
        // Intents without an action are ignored. Any action other than the two handled leaves both
        // flags false and falls to the else branch, which may turn standalone BLE mode on.
        if(intent.getAction() == null){
            return;
        }

        boolean isAirPlainMode;
        boolean isUltraPowerSavingMode;
        switch (intent.getAction()) {
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                isAirPlainMode = DeviceUtil.isAirplaneModeOn(getApplicationContext());
                isUltraPowerSavingMode = false;
                logger.debug("Status receiver isAirPlainMode : " + isAirPlainMode);
                break;
            case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
                final int emChangedReason = intent.getIntExtra("reason", -1);
                logger.debug("Em change intent received : " + emChangedReason);
                // Only reason 3 while emergency mode is actually active counts. Other reasons, or
                // a missing extra read as -1, leave the flag false.
                isUltraPowerSavingMode = emChangedReason == 3 && SemEmergencyManager.isEmergencyMode(getApplicationContext());
                isAirPlainMode = false;
                break;
            default:
                isAirPlainMode = false;
                isUltraPowerSavingMode = false;
                break;
        }

        // Entering either mode stops lost mode first, then all BLE work, then asks the companion
        // finding service to stop.
        if (isUltraPowerSavingMode || isAirPlainMode) {
            if (lostMode) {
                stopLostMode();
            }
            scanController.stopAllBleOperations(getApplicationContext());
            try {
                // Stop the FME support finding service
                Intent stopFMESupport = new Intent("stopFmeSupportService");
                stopFMESupport.setPackage(getPackageName());
                // Package and class are both set, so the intent is explicit and reaches only that
                // service in this app; a failure to start it is only logged.
                stopFMESupport.setClassName(getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
                startService(stopFMESupport);
            } catch (Exception e) {
                logger.error(e);
            }
            // Standalone BLE is turned off only in the emergency case and only when BLE is
            // reported enabled; in airplane mode it is left as it is.
            if(!isAirPlainMode && BluetoothAdapter.getDefaultAdapter() != null &&
                    vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
                logger.debug("Turn off ble stand alone mode in airplane mode.");
                vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), false);
            }
        } else if(FmmSettingUtil.isElveVioEnabled(getApplicationContext())
                && BluetoothAdapter.getDefaultAdapter() != null
                && !vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
            logger.debug("Turn on ble stand alone mode in normal mode.");
            vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
        }
    }

    /**
     * Builds the PendingIntent for the start or stop action with request code 0 and cancels any
     * alarm that uses it. FLAG_CANCEL_CURRENT replaces an existing matching PendingIntent. The
     * returned one is reused by scheduleDefaultScanAlarm for the new alarm.
     */
    public final synchronized PendingIntent cancelDefaultScanAlarm(boolean isStart) {
        logger.info("cancelDefaultScanAlarm " + (isStart ? "Start " : "Stop "));
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent alarmAction = new Intent(isStart ? "com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION"
                : "com.samsung.android.fme.FME_BASIC_SCAN_STOP_ACTION");
        PendingIntent defaultScanAlarmPI = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmAction,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(defaultScanAlarmPI);
        return defaultScanAlarmPI;
    }

    public final synchronized void scheduleDefaultScanAlarm(boolean isStart) {
        final PendingIntent defaultScanAlarmPI = cancelDefaultScanAlarm(isStart);

        PolicyVO policy = policyManager.getPolicy(getApplicationContext());
        // Start alarms spread the policy's daily scan count over 24 hours: 86,400,000 ms / 24
        // scans = 3,600,000 ms, one hour apart. Stop alarms fire after the policy scan duration.
        int time = isStart ? (24 * 3600 * 1000 / policy.getScanCntPerDay()) : policy.getScanDurationTime();
        logger.verbose("requestDefaultScanAlarm " + (isStart ?  "Start : " : "Stop : ") + time);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // On Android 12 and later without exact-alarm permission the method returns after
        // cancelling, so no alarm is left armed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S //[Android 12, API 31]
                && !alarmManager.canScheduleExactAlarms()) {
            return;
        }

        // ELAPSED_REALTIME counts from boot, so wall-clock changes don't move the alarm, and
        // setExactAndAllowWhileIdle still fires while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + time, defaultScanAlarmPI);
    }

    /**
     * Returns true only when a scan was actually started. Unmet conditions, an exception while
     * checking, lost mode, the gap throttle and the callback check all return false.
     */
    public final synchronized boolean startScan() {
        boolean canScan;
        try {
            canScan = ElveVioConditions.canScan(getApplicationContext());

            if (canScan && !DeviceUtil.isNetworkAvailable(getApplicationContext())) {
                logger.debug("network is unavailable");
                canScan = false;
            }

            if (canScan && lostMode) {
                logger.debug("Lost mode enabled, skip scan");
                canScan = false;
            }
        } catch (Exception e) {
            logger.error(e);
            canScan = false;
        }

        if (!canScan) {
            logger.debug("startScan skip : scan condition is unsatisfied.");
            return false;
        }

        // The scan proceeds only when registerScanCallback reports false for id 10, the same call
        // that stopScan uses as its guard; otherwise false is returned without scanning.
        if (!scanController.registerScanCallback(getApplicationContext(), 10, scanCallback)) {
            DeviceStore deviceStore = deviceDatabase;
            Context context = getApplicationContext();
            // Under the store's lock, expired and stale devices are pruned before a new scan fills
            // the store again.
            synchronized (deviceStore) {
                ((DebugLogger) deviceStore.first).verbose("init CFDevice from database : " + deviceStore.countDevices());
                deviceStore.removeExpiredDevices(context);
                deviceStore.removeStaleDevices();
            }

            long now = System.currentTimeMillis();
            // Minimum interval between scans: 2 min on user builds, 10 s otherwise
            long interval = 10000L;
            String buildType = Build.TYPE;
            // Example: on a user build with the last scan 90,000 ms ago, 90,000 <= 120,000, so the
            // scan is skipped. On other builds the same scan passes the 10,000 ms gap.
            if(!TextUtils.isEmpty(buildType) && TextUtils.equals(buildType, "user")){
                interval = 120000L;
            }

            if (lastScanTime != -1 && (now - lastScanTime) <= interval) {
                logger.verbose("skip the scan to maintain the minimum time interval : " + (now - lastScanTime));
                return false;
            }
            // The timestamp is set before the scan starts, so a failed start still counts toward
            // the gap.
            lastScanTime = now;

            logger.info("startScan");
            TaskManager taskManager = TaskManager.getInstance();
            // The shared TaskManager singleton's counters are zeroed under its lock, so each scan
            // cycle counts from zero.
            synchronized (taskManager) {
                taskManager.logger.debug("V2 initScanReportCount");
                taskManager.failedCycles = 0;
                taskManager.reportCount = 0;
                taskManager.foundCount = 0;
            }
            BleDeviceRegistry deviceRegistry = BleDeviceRegistry.getInstance(getApplicationContext());
            try {
                // A failure to save the start time is logged and doesn't block the scan.
                deviceRegistry.saveCurrentTime("start_scan_time");
            } catch (Exception e) {
                ((FmmLogger) deviceRegistry.logger).error(e);
            }
            PolicyVO policy = policyManager.getPolicy(getApplicationContext());
            // scanning takes the controller's result, and the scan interval and window come from
            // the screen-on policy values.
            scanning = scanController.startScan(getApplicationContext(), scanCallback,
                    10, policy.getScreenOnScanInterval(), policy.getScreenOnScanWindow());
            return scanning;
        }
        return false;
    }

    /**
     * lostMode is cleared first. If cancelling the alarm or stopping advertising fails, the
     * service still leaves lost mode, and the GATT, registry and saved-value steps still run.
     */
    public final synchronized void stopLostMode() {
        if (lostMode) {
            logger.info("LostMode - stop");
            lostMode = false;
            try {
                // The shuffle alarm's PendingIntent is rebuilt with the same action and request
                // code 0, so cancel matches the armed one.
                logger.info("LostMode - stop : cancelLostAdvertisingAlaram");
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .cancel(PendingIntent.getBroadcast(this, 0,
                        new Intent("com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE"),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                logger.info("LostMode - stop stopAdvertising");
                scanController.stopAdvertising(getApplicationContext(), lostAdvertiseCallback, 1);
            } catch (Exception e) {
                logger.error(e);
            }
            // GATT operations restart only after advertising has stopped. A failed registry reset
            // is only logged.
            scanController.startGattOperations(getApplicationContext());
            BleDeviceRegistry deviceRegistry = BleDeviceRegistry.getInstance(getApplicationContext());
            try {
                deviceRegistry.reset();
            } catch (Exception e) {
                ((FmmLogger) deviceRegistry.logger).error(e);
            }
            FmmDeviceInfo.getInstance().saveValue(8, getApplicationContext(), "N");
        } else {
            logger.debug("LostMode - stop : already Stopped.");
        }
    }

    public final synchronized void stopScan() {
        // Does nothing unless registerScanCallback reports true. Otherwise it stops scan id 10
        // with the same callback, asks the scheduler to report unless lost mode is on, and clears
        // scanning.
        if (scanController.registerScanCallback(getApplicationContext(), 10, scanCallback)) {
            logger.verbose("stopScan");
            scanController.stopScan(getApplicationContext(), 10, scanCallback);
            if(!lostMode) {
                scanScheduler.checkAndReport();
            }
            scanning = false;
        }
    }
}
