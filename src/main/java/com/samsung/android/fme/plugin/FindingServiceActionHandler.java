/*
 * Runs the finding service's commands. The parent class filters each message, and handleAction
 * maps the action name to a case that calls into the owning FmeSupportFindingService, its
 * stateHelper, or a task handed to TaskManager's reportPool. There are two early returns: a
 * successful resumeMonitoring, and a startMonitoring whose start call reports true. Every other
 * normal completion, including unknown actions and caught failures, ends by asking the service's
 * killChecker, when set, to check again. The service's lastStartTime is set to the current time
 * when an external locate starts and reset to -1 when it ends.
 */
package com.samsung.android.fme.plugin;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.geofence2.ServiceHelper;
import registry.BleDeviceRegistry;
import app.json.JsonMapper;
import app.lba.TaskManager;
import app.lba.TrackerOperationTask;
import app.selravio.ExternalLocationTask;
import app.selravio.SelraVioUpdateTask;
import com.samsung.android.fme.common.vo.TrackerExternalLocationVO;
import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import find.lba.FindingServiceUtil;
import mcf.McfManager;
import app.alarm.AlarmTimer;

import org.json.JSONObject;

public final class FindingServiceActionHandler extends ActionMessageHandler {
    /**
     * The owning service, whose fields and methods most cases read or call.
     */
    public final FmeSupportFindingService service;

    public FindingServiceActionHandler(FmeSupportFindingService fmeSupportFindingService) {
        this.service = fmeSupportFindingService;
    }

    @Override // com.samsung.android.fme.plugin.ActionMessageHandler
    public final synchronized void handleAction(String action, Bundle bundle) {
        if (action != null) {
            DebugLogger debugLogger = FmeSupportFindingService.LOGGER;
            debugLogger.verbose("FmeSupportFindingServiceHandler : ".concat(action));
            // 65535 is the largest char value and matches no case, so an unrecognized action falls
            // through the second switch to the kill check; the char literals used below stand for
            // 8, 9, 10, 12 and 13.
            char index = 65535;
            switch (action) {
                case "endExternalLocate":
                    index = 0;
                    break;
                case "resumeMonitoring":
                    index = 1;
                    break;
                case "sendStatusMcf":
                    index = 2;
                    break;
                case "WearableEvent":
                    index = 3;
                    break;
                case "startOnlineAdvertising":
                    index = 4;
                    break;
                case "stopMonitoring":
                    index = 5;
                    break;
                case "chaserTokenRequest":
                    index = 6;
                    break;
                case "startSelraVioUpdate":
                    index = 7;
                    break;
                case "smartSwitchRequest":
                    index = '\b';
                    break;
                case "stopFmeSupportService":
                    index = '\t';
                    break;
                case "fmeSupportFindingServiceKillCheck":
                    index = '\n';
                    break;
                case "lbaNotification":
                    index = 11;
                    break;
                case "startExternalLocate":
                    index = '\f';
                    break;
                case "stopGattRing":
                    index = '\r';
                    break;
                case "startMonitoring":
                    index = 14;
                    break;
            }
            FmeSupportFindingService fmeSupportFindingService = this.service;
            switch (index) {
                case 0:
                    FindingServiceUtil stateHelper = fmeSupportFindingService.stateHelper;
                    Context applicationContext = fmeSupportFindingService.getApplicationContext();
                    // The result of getClass() is unused; the call throws NullPointerException
                    // when stateHelper is null, before the static helper runs.
                    stateHelper.getClass();
                    FindingServiceUtil.resetTrackerLocation(applicationContext, bundle);
                    // Pairs with the startExternalLocate case, which stores the current time in
                    // this field after starting the locate.
                    fmeSupportFindingService.lastStartTime = -1L;
                    break;
                case 1:
                    // With a null bundle nothing is rescheduled and control falls through to the
                    // kill check.
                    if (bundle != null) {
                        try {
                            // handleExpiredAlarm yields the next search delay, which
                            // rescheduleSearch applies before the nearby scan starts; if either
                            // call throws, the exception is logged and the kill check still runs.
                            fmeSupportFindingService.rescheduleSearch(fmeSupportFindingService.monitoringManager.handleExpiredAlarm(fmeSupportFindingService.getApplicationContext()));
                            fmeSupportFindingService.startNearbyScan(bundle);
                        } catch (Exception e) {
                            FmeSupportFindingService.LOGGER.exception(e);
                            break;
                        }
                        FmeSupportFindingService.LOGGER.debug("FmeSupportFindingServiceHandler  finished: ".concat(action));
                        // Success returns here, so the kill check below is skipped, as it is for
                        // startMonitoring when its start call reports true.
                        return;
                    }
                    break;
                case 2:
                    FindingServiceUtil mcfHelper = fmeSupportFindingService.stateHelper;
                    Context mcfContext = fmeSupportFindingService.getApplicationContext();
                    mcfHelper.getClass();
                    DebugLogger mcfLogger = FindingServiceUtil.LOG;
                    try {
                        mcfLogger.debug("send Notification to mcf");
                        // A null bundle throws inside the try, so the failure is logged instead of
                        // escaping handleAction.
                        String target = bundle.getString("target");
                        // The payload is the single pair "RS":"F", sent to whatever the bundle's
                        // "target" string names.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("RS", "F");
                        McfManager.getInstance(mcfContext).sendMessage(target, jSONObject);
                        break;
                    } catch (Exception e) {
                        mcfLogger.exception(e);
                        break;
                    }
                case 3:
                    fmeSupportFindingService.dispatchWhatAction(bundle);
                    break;
                case 4:
                    FmeSupportFindingService.startOnlineAdvertising(fmeSupportFindingService, bundle);
                    break;
                case 5:
                    FmeSupportFindingService.handleStopMonitoringDevice(fmeSupportFindingService, bundle);
                    break;
                case 6:
                    debugLogger.debug("executeGetAnonymousSession");
                    // Handed to reportPool instead of being run on this thread; the bundle is
                    // passed through unchanged.
                    TaskManager.getInstance().reportPool.execute(new TrackerOperationTask(3, fmeSupportFindingService.getApplicationContext(), bundle));
                    break;
                case 7:
                    // Only the execute call below is guarded by the try; the task itself is built
                    // before it.
                    SelraVioUpdateTask selraVioUpdateTask = new SelraVioUpdateTask(fmeSupportFindingService.getApplicationContext(), SelraVioManager.getInstance(), LbaDbHandler.getInstance(fmeSupportFindingService.getApplicationContext()), bundle);
                    FindingServiceUtil trustHelper = fmeSupportFindingService.stateHelper;
                    fmeSupportFindingService.getApplicationContext();
                    trustHelper.getClass();
                    DebugLogger trustLogger = FindingServiceUtil.LOG;
                    try {
                        trustLogger.debug("executeSelraVioUpdate");
                        TaskManager.getInstance().reportPool.execute(selraVioUpdateTask);
                        break;
                    } catch (Exception e) {
                        trustLogger.exception(e);
                        break;
                    }
                case '\b':
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Lazily creates the shared backup manager.
                    FmmBackupManager backupManager;
                    // Both the creation and the read happen under the FmmBackupManager class lock,
                    // so two threads cannot each create their own instance.
                    synchronized (FmmBackupManager.class) {
                        if (FmmBackupManager.instance == null) {
                            FmmBackupManager.instance = new FmmBackupManager();
                        }
                        backupManager = FmmBackupManager.instance;
                    }
                    backupManager.handleRequestIntent(fmeSupportFindingService.getApplicationContext(), intent);
                    break;
                case '\t':
                    // The kill check after the switch still runs on this same call after stopSelf.
                    fmeSupportFindingService.stopSelf();
                    break;
                case '\n':
                    fmeSupportFindingService.checkServiceStopCondition(fmeSupportFindingService.killCheckIntervalMillis);
                    break;
                case 11:
                    FindingServiceUtil notificationHelper = fmeSupportFindingService.stateHelper;
                    Context notificationContext = fmeSupportFindingService.getApplicationContext();
                    notificationHelper.getClass();
                    FindingServiceUtil.showLbaNotification(notificationContext);
                    break;
                case '\f':
                    // Needs a non-null bundle whose "currentLocation" string JsonMapper can map to
                    // TrackerExternalLocationVO; this parse runs before executeExternalLocate.
                    TrackerExternalLocationVO trackerExternalLocationVO = (TrackerExternalLocationVO) new JsonMapper().fromJson(TrackerExternalLocationVO.class, bundle.getString("currentLocation"));
                    new ExternalLocationTask(fmeSupportFindingService.getApplicationContext(), SelraVioManager.getInstance(), LbaDbHandler.getInstance(fmeSupportFindingService.getApplicationContext()), LbaPluginManager.getInstance(fmeSupportFindingService.getApplicationContext()), trackerExternalLocationVO, bundle);
                    fmeSupportFindingService.stateHelper.executeExternalLocate(fmeSupportFindingService.getApplicationContext(), bundle);
                    // Stored only after executeExternalLocate returns; endExternalLocate sets it
                    // back to -1.
                    fmeSupportFindingService.lastStartTime = System.currentTimeMillis();
                    break;
                case '\r':
                    debugLogger.verbose("send Stop Notification to gatt");
                    // The device and command are read before the try, so only a failure inside
                    // sendCommand is caught and logged through serviceHelper.state.
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) bundle.getParcelable("target");
                    String command = bundle.getString("command");
                    ServiceHelper serviceHelper = ServiceHelper.getInstance();
                    serviceHelper.getClass();
                    try {
                        ((BleDeviceRegistry) serviceHelper.config).sendCommand(bluetoothDevice, command);
                        break;
                    } catch (Exception e) {
                        ((DebugLogger) serviceHelper.state).exception(e);
                        break;
                    }
                case 14:
                    // When startMonitoringDevice reports true, the handler returns without the
                    // kill check; false falls through to it.
                    if (FmeSupportFindingService.startMonitoringDevice(fmeSupportFindingService, bundle)) {
                        debugLogger.debug("FmeSupportFindingServiceHandler  finished: ".concat(action));
                        return;
                    }
                    break;
            }
        }
        // killChecker may be unset; in that case only the finish line is logged.
        AlarmTimer actionDispatcher = this.service.killChecker;
        if (actionDispatcher != null) {
            actionDispatcher.check(this.service.getApplicationContext());
        }
        FmeSupportFindingService.LOGGER.debug("FmeSupportFindingServiceHandler  finished: " + action);
    }
}
