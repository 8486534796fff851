/*
 * Runs the unknown-tag BLE scan while the uta option is on, and hands found tags on for location
 * reporting. onStartCommand checks each start intent and passes it on to operationHandler as a
 * MSG_OPERATION message. handleCommand maps the intent's action to a step. The start step begins a
 * scan through BleManager, using a policy taken from OfflinePolicyManager and adjusted by stored
 * preferences, and sets an exact alarm that sends the stop action back to this service. The stop
 * step cancels that alarm, stops the scan and, if chaser devices were collected, runs a
 * FindLocationTask. onCreate must set up the managers and threads first, and the scan methods
 * share the service's monitor with onStartCommand.
 */
package com.samsung.android.fme.uta;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import app.ble.BleManager;
import app.ble.RssiDeviceFilter;
import app.command.CommandHandler;
import app.fold.MessageHandler;
import location.offline.ElveVioConditions;
import app.scan.ScanResultForwarder;
import app.lba.TaskManager;
import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;

/**
 * Service that runs the unknown-tag BLE scan. Accepted start intents are posted as MSG_OPERATION
 * messages to operationHandler, and handleCommand implements CommandHandler for those
 * commands.
 */
public class UnknownTagAlertService extends Service implements CommandHandler {
    public final DebugLogger logger = new DebugLogger("UTA_ UnknownTagAlertService");

    /**
     * The "what" code for messages that carry a start intent, stored under the "action" key, to
     * operationHandler.
     */
    private static final int MSG_OPERATION = 20000;

    private static final String INTENT_ACTION_START_SCAN_UTA = "com.samsung.android.fme.FME_UTA_SCAN_START_ACTION";
    /**
     * Besides arriving from callers, this action is what the alarm set by setStopScanTimer
     * delivers when the scan time is over.
     */
    private static final String INTENT_ACTION_STOP_SCAN_UTA = "com.samsung.android.fme.FME_UTA_SCAN_STOP_ACTION";
    private static final String INTENT_ACTION_UTA_INIT = "com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION";
    private static final String INTENT_ACTION_UTA_OPTION = "com.samsung.android.fme.FME_UTA_OPTION_CHANGE_ACTION";
    private static final String INTENT_GEOFENCE_TIMEOUT = "com.samsung.android.fme.FME_UTA_GEOFENCE_TIMEOUT_ACTION";

    /**
     * Stays null when onCreate returns early because the option is off, and onStartCommand then
     * rejects every intent.
     */
    public BleManager bleManager;

    /**
     * A single worker thread, so the queued commands run one at a time in the order they arrive,
     * off the main thread.
     */
    public HandlerThread operationThread;
    public Handler operationHandler;

    public HandlerThread geofenceExitThread;
    public Handler geofenceExitHandler;

    /**
     * Gets the scan results in the location step and is cleared in onDestroy.
     */
    public UtaGeofenceManager unknownTagManager;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        logger.info("Unknown Tag Alert Service onCreate");

        // RssiDeviceFilter.initialized is a static flag, so once it is true a later onCreate skips
        // the database check. When the option is off, the service stops itself before any manager
        // or thread is created.
        if (!RssiDeviceFilter.initialized) {
            RssiDeviceFilter.initialized = UnknownTagDbHandler.getInstance(getApplicationContext()).isUtaEnabled();

            if (!RssiDeviceFilter.initialized) {
                logger.info("uta option is off");
                stopSelf();
                return;
            }
        }

        // The assignments are made under the same monitor that onStartCommand holds while it reads
        // bleManager.
        synchronized (this) {
            policyManager = OfflinePolicyManager.getInstance();

            bleManager = BleManager.getInstance(getApplicationContext());
        }

        unknownTagManager = UtaGeofenceManager.getInstance(getApplicationContext());

        geofenceExitThread = new HandlerThread("UTA_GEOFENCE_EXIT_SCAN_HANDLER");
        geofenceExitThread.start();
        geofenceExitHandler = new Handler(geofenceExitThread.getLooper(), new MessageHandler(4, this));

        operationThread = new HandlerThread("UTA_OPERATION_HANDLER");
        operationThread.start();

        operationHandler = new Handler(operationThread.getLooper(), new MessageHandler(this));
    }

    @Override
    public final void onDestroy() {
        logger.debug("onDestroy");
        super.onDestroy();
        // The whole teardown is in one try, so if any step throws, it is logged and the steps
        // after it are skipped.
        try {
            vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), false);

            // This also releases the scan wake lock, even if no scan was running.
            stopUtaScan();

            // Without this, a pending stop alarm would still fire PendingIntent.getService and
            // start the service again.
            cancelAlarm();

            // The threads are null when onCreate returned before creating them.
            if (geofenceExitThread != null) {
                geofenceExitThread.quitSafely();
            }

            if (operationThread != null) {
                operationThread.quitSafely();
            }

            if (unknownTagManager != null) {
                unknownTagManager.clearUtaInfo();
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        // The system sends a null intent when it restarts a sticky service. In that case nothing
        // is queued and the service stays sticky.
        if (intent == null) {
            logger.debug("Intent is null");
            return Service.START_STICKY;
        }

        boolean valid = false;
        boolean supported;

        synchronized (this) {
            if (!AndroidUtil.isFmmSupported(getApplicationContext())) {
                logger.info("This device doesn't support FMM, so CFService will be finished.");
                supported = false;
            } else {
                supported = true;
            }

            if (bleManager == null) {
                logger.info("Service is not initialized.");
            } else {
                // Because && binds tighter than ||, any action passes when FMM is supported.
                // Otherwise only start, stop or geofence timeout pass, and only with ElveVio
                // enabled. For example, an unsupported device with ElveVio on accepts START but
                // rejects the option-change action.
                valid = (FmmSettingUtil.isElveVioEnabled(getApplicationContext())
                        && (TextUtils.equals(intent.getAction(), INTENT_ACTION_START_SCAN_UTA)
                        || TextUtils.equals(intent.getAction(), INTENT_ACTION_STOP_SCAN_UTA)
                        || TextUtils.equals(intent.getAction(), INTENT_GEOFENCE_TIMEOUT)))
                        || supported;
            }
        }

        // A rejected intent stops the service, and START_NOT_STICKY keeps the system from
        // restarting it for this start.
        if (!valid) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // pass command to operation thread
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = MSG_OPERATION;
        // The whole intent is parceled into the message, so handleCommand gets the original action
        // and extras.
        bundle.putParcelable("action", intent);
        msg.setData(bundle);
        operationHandler.sendMessage(msg);

        return Service.START_STICKY;
    }

    @Override
    public final void handleCommand(Intent intent) {
        try {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                logger.debug("Intent action is empty");
                return;
            }

            logger.debug("handle Command : " + intent.getAction());

            // The action string is first turned into a step number, and the second switch runs the
            // step. An unknown action maps to -1 and does nothing.
            int number = 0;
            switch (intent.getAction()) {
                case INTENT_ACTION_UTA_INIT:
                    number = 0;
                    break;
                case INTENT_ACTION_START_SCAN_UTA:
                    number = 1;
                    break;
                case INTENT_ACTION_STOP_SCAN_UTA:
                    number = 2;
                    break;
                case INTENT_GEOFENCE_TIMEOUT:
                    number = 3;
                    break;
                case "com.samsung.android.fme.FME_UTA_LOCATION_BY_OFFLINE_FINDING_ACTION":
                    number = 4;
                    break;
                case INTENT_ACTION_UTA_OPTION:
                    number = 5;
                    break;
                default:
                    number = -1;
                    break;
            }

            switch (number) {
                case 0:
                    logger.info("UTA Service initialized. (uta option) : " + RssiDeviceFilter.initialized);
                    break;
                case 1:
                    startUtaScan();
                    break;
                case 2:
                    // The alarm is cancelled first, so a stop that arrives early leaves no second
                    // stop pending. A report task runs only when the scan collected chaser
                    // devices.
                    cancelAlarm();
                    stopUtaScan();
                    if (RssiDeviceFilter.chaserDevices.isEmpty()) {
                        logger.info("UTA Scanned, but no tag found. ");
                    } else {
                        TaskManager.getInstance().reportPool.execute(new FindLocationTask(getApplicationContext(), 2));
                    }
                    break;
                case 3:
                    logger.debug("handleGeofenceTimeoutEvent");

                    // Unlike the stop step, a geofence timeout always queues a report task,
                    // whether or not any tags were found.
                    TaskManager.getInstance().reportPool.execute(new FindLocationTask(getApplicationContext(), 3));
                    break;
                case 4:
                    Bundle bundle = intent.getExtras();
                    // With no extras, the location passed on is null.
                    Location location = bundle != null ? bundle.getParcelable("location") : null;
                    // The list is processed and cleared under its own lock, so each collected
                    // batch is handed over once and then emptied.
                    synchronized (RssiDeviceFilter.scanResults) {
                        unknownTagManager.processTagList(RssiDeviceFilter.scanResults, location, false);
                        RssiDeviceFilter.scanResults.clear();
                    }
                    break;
                case 5:
                    Bundle optionData = intent.getExtras();
                    // The option extra is written into the shared flag. When it is false the
                    // service stops. Without extras, the flag is left as it was.
                    if (optionData != null && !(RssiDeviceFilter.initialized = optionData.getBoolean("option"))) {
                        stopSelf();
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * The same instance is used to check, start and stop the scan, so stopUtaScan matches the scan
     * that startUtaScan registered.
     */
    public final ScanResultForwarder scanCallback = new ScanResultForwarder(this, 2);

    public OfflinePolicyManager policyManager;

    /**
     * Overrides the screen-off window and the scan duration from two stored preference strings. A
     * missing or unlisted value leaves that field as the policy had it. For example, "2.5" gives
     * 150000, and setStopScanTimer adds that to currentTimeMillis, so the stop alarm fires 150 s
     * later. "100" sets the window equal to the screen-on interval.
     */
    public final void applyScanPolicy(PolicyVO policyVO) {
        String scanDutyCycle = PrefUtil.getString(getApplicationContext(), "uta_scan_rate", false);

        if (TextUtils.equals(scanDutyCycle, "10")) {
            policyVO.setScreenOffScanWindow(314);
        } else if (TextUtils.equals(scanDutyCycle, "20")) {
            policyVO.setScreenOffScanWindow(618);
        } else if (TextUtils.equals(scanDutyCycle, "50")) {
            policyVO.setScreenOffScanWindow(1587);
        } else if (TextUtils.equals(scanDutyCycle, "100")) {
            int screenOnScanInterval = policyVO.getScreenOnScanInterval();
            policyVO.setScreenOffScanWindow(screenOnScanInterval);
        }

        String scanDuration = PrefUtil.getString(getApplicationContext(), "uta_scan_time", false);

        if (TextUtils.equals(scanDuration, "1")) {
            policyVO.setScanDurationTime(60000);
        } else if (TextUtils.equals(scanDuration, "2.5")) {
            policyVO.setScanDurationTime(150000);
        } else if (TextUtils.equals(scanDuration, "3")) {
            policyVO.setScanDurationTime(180000);
        } else if (TextUtils.equals(scanDuration, "4")) {
            policyVO.setScanDurationTime(240000);
        }
    }

    /**
     * The intent and PendingIntent are built exactly as in setStopScanTimer (same component,
     * action, package and request code 0), so AlarmManager.cancel matches the alarm that was set.
     */
    public final synchronized void cancelAlarm() {
        logger.verbose("cancelAlarmManager ");
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), UnknownTagAlertService.class);
        intent.setAction(INTENT_ACTION_STOP_SCAN_UTA);
        intent.setPackage(this.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        am.cancel(pendingIntent);
    }

    /**
     * The policy is rebuilt the same way as in startUtaScan, so the stop alarm falls at the end of
     * the duration used for the wake lock.
     */
    public final synchronized void setStopScanTimer() throws CloneNotSupportedException {
        Intent intent = new Intent(getApplicationContext(), UnknownTagAlertService.class);
        intent.setAction(INTENT_ACTION_STOP_SCAN_UTA);
        intent.setPackage(this.getPackageName());

        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PolicyVO policyVO = policyManager.getPolicy(getApplicationContext()).copy();
        applyScanPolicy(policyVO);
        // Holds milliseconds despite its name, for example 60000 for the "1" setting.
        int scanTimeSec = policyVO.getScanDurationTime();
        logger.debug("setStopScanTimer : " + scanTimeSec);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // From Android S on, setExact needs the exact-alarm permission. Without it no alarm is set
        // here, so no stop intent comes from this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + scanTimeSec, pendingIntent);
        }
    }

    /**
     * Any exception from the condition check counts as "cannot scan". A true result from
     * registerScanCallback counts as a scan already running, and the request is then ignored.
     * Otherwise the steps run in order: wake lock for the scan duration, start scan, then the stop
     * alarm. An exception in any of them is logged.
     */
    public final synchronized void startUtaScan() {
        boolean canScan = false;
        try {
            canScan = ElveVioConditions.canScan(getApplicationContext());
        } catch (Exception e) {
            logger.logException(e);
        }

        if (!canScan) {
            logger.debug("startUtaScan skip");
            return;
        }

        if (bleManager.registerScanCallback(getApplicationContext(), 12, scanCallback)) {
            logger.info("startUtaScan ignore : uta(uts) scan already is working.");
            return;
        }

        try {
            PolicyVO policyVO = policyManager.getPolicy(getApplicationContext()).copy();
            applyScanPolicy(policyVO);

            logger.verbose("startUtaScan");
            logger.debug("V2 policy : " + policyVO.getScreenOffScanWindow() + "/" + policyVO.getScreenOnScanInterval());

            WakeLockUtil.acquireWakeLock(getApplicationContext(), false, "UnknownTagAlertService", policyVO.getScanDurationTime());

            bleManager.startScan(getApplicationContext(), scanCallback, 12, policyVO.getScreenOnScanInterval(), policyVO.getScreenOffScanWindow());

            setStopScanTimer();
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final synchronized void stopUtaScan() {
        // The null check covers an onDestroy after onCreate returned early. The scan is stopped
        // with the same 12 and scanCallback that were used to start it.
        if (bleManager != null && bleManager.registerScanCallback(getApplicationContext(), 12, scanCallback)) {
            logger.verbose("stopUtaScan");
            bleManager.stopScan(getApplicationContext(), 12, scanCallback);
        } else {
            logger.verbose("stopUtaScan ignored.");
        }
        // Released on every call, whether or not a scan was stopped.
        WakeLockUtil.releaseWakeLock("UnknownTagAlertService");
    }
}
