/*
 * Routes events posted to an Android Handler to the operation and wearable managers, keyed by the
 * string stored under FMM_EVENT_ACTION in the message's Bundle. Bluetooth, package-removal, config
 * and wearable-response events go to the WearableManager. Push-delivered operations, operation
 * results and alert requests go to the OperationManager's executors and queue. A server-domain
 * change resets push registration, wearable data and the auth step. Wearable lookups and response
 * dispatch share the WearableManager monitor, so store reads and updates from different events do
 * not interleave, and most branches catch and log their own exceptions.
 */
package fmm.handler;

import app.http.OperationManager;

import app.fold.AlertFactory;

import wearable.task.WearableTask;

import app.push.PushManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.ByteStringUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.MessageVO;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.WearableBaseManager;
import com.samsung.android.fmm.operation.wearable.WearableManager;
import com.samsung.android.fmm.operation.wearable.WearableOperationFactory;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import fmm.operation.ExecutorManager;
import fmm.operation.FmmTaskExecutor;
import fmm.operation.ModeConditionChecker;
import fmm.operation.PlainThreadPoolExecutor;
import app.upload.UploadCallbackAdapter;
import app.device.store.DeviceLogStore;
import app.receiver.FmeSessionHolder;
import com.samsung.android.fme.plugin.FmmBackupManager;

import fmm.service.FmmServiceUtil;

import app.store.WearableStore;

import app.alert.BaseAlert;

import app.fmm.operation.MgRegionCheckTask;

import retry.RetryTask;

import app.alarm.AlarmTimer;

import account.AccountManager2;
import account.AccountUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Implements Handler.Callback, so a Handler built with it runs this dispatch on its Looper thread.
 * The public fields are assigned from outside and must be set before the first message arrives,
 * because the branches dereference them without null checks.
 */
public final class FmmOperationHandler implements Handler.Callback {
    /**
     * Application context used for broadcasts, service starts and preferences, and passed to most
     * manager calls.
     */
    public Context context;
    public FmmLogger logger;
    /**
     * Consulted only for whether account info exists before a server-domain change sends its
     * register or unregister action.
     */
    public AccountManager2 accountProvider;
    /**
     * Push registry whose registration is reset when the server domain changes.
     */
    public PushManager mgRegistry;
    /**
     * Reached through casts for its executors, scheduler, queue and logger by the operation,
     * result and alert events.
     */
    public OperationManager dependencies;
    /**
     * Receives Bluetooth, package-removal, config and wearable-response events; its monitor guards
     * the wearable store lookups made here.
     */
    public WearableManager wearableHandler;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true for a missing Bundle or empty action tells the Handler the message is
        // consumed, so its own handleMessage is skipped. Every other path returns false and lets
        // the Handler's own handleMessage run as well.
        if (msg.getData() == null || TextUtils.isEmpty(msg.getData().getString("FMM_EVENT_ACTION"))) {
            this.logger.debug("FmmOperationHandler message is empty.");
            return true;
        }
        String fmmEventName = msg.getData().getString("FMM_EVENT_ACTION");
        if (fmmEventName == null) {
            this.logger.logError("FmmOprtHandler:handleMessage - fmmEventName is null");
            return false;
        }
        Bundle data = msg.getData();
        switch (fmmEventName) {
            case "NOT_COMPLETED_OPERATION":
                // Re-runs operations that were reserved earlier but not completed.
                this.dependencies.performReservedOperations();
                break;
            case "android.bluetooth.device.action.ACL_CONNECTED":
            case "android.bluetooth.device.action.ACL_DISCONNECTED":
                // Connect and disconnect share one handler call, which receives the whole Bundle.
                this.wearableHandler.handleBluetoothEvent(this.context, data);
                break;
            case "android.intent.action.PACKAGE_REMOVED": {
                String pkgName = msg.getData().getString("packageName");
                // The removed package name is passed on as is, even when the extra is absent and
                // the value is null.
                this.wearableHandler.handleDeletedDevices(this.context, pkgName);
                break;
            }
            case "android.bluetooth.device.action.BOND_STATE_CHANGED": {
                // A missing extra yields BluetoothDevice.ERROR, which never equals 10. Only an
                // explicit bond state of 10 that also carries a device leads to cleanup.
                int btState = data.getInt("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.ERROR);
                this.logger.debug("ACTION_BOND_STATE_CHANGED bondState = " + btState);
                if (btState == 10) {
                    BluetoothDevice device = (BluetoothDevice) data.getParcelable("android.bluetooth.device.extra.DEVICE");
                    if (device != null) {
                        WearableManager handler = this.wearableHandler;
                        Context context = this.context;
                        String address = device.getAddress();
                        WearableBase removed;
                        // The lookup by MAC address takes the WearableManager monitor, the same
                        // one the response branch holds. The removal call after it runs outside
                        // the lock.
                        synchronized (handler) {
                            removed = handler.dbManager.findWearable(handler.serviceHelper, address);
                        }
                        handler.handleDeletedDeviceInfo(context, removed);
                        break;
                    }
                }
                break;
            }
            case "OFFLINE_SETTING_CHANGED":
                // Re-evaluates whether the offline setting may stay on.
                checkElveVio();
                break;
            case "UPDATE_WEARABLE_CONNECTION_STATUS": {
                // Only the wearable's device id and type are carried into a fresh ConnectionCheck
                // operation. The created task runs on the synchronous executor pool, and a null
                // wearable does nothing.
                WearableBase wb = (WearableBase) data.getSerializable("wearable");
                if (wb != null) {
                    OperationManager manager = this.dependencies;
                    OperationVO vo = new OperationVO();
                    vo.setOperation("ConnectionCheck");
                    vo.setDeviceId(wb.getDeviceId());
                    vo.setDeviceType(wb.getType());
                    WearableTask task = WearableOperationFactory.createOperation((Context) manager.context, vo, null);
                    ((FmmLogger) manager.logger).debug("performWearableConnectionCheck : " + wb);
                    ((PlainThreadPoolExecutor) ((ExecutorManager) manager.executorPools).syncExecutor).execute(task);
                    break;
                }
                break;
            }
            case "CHANGE_SERVER_DOMAIN": {
                // The register or unregister action is sent only when an account is present, and
                // the current setting picks which one. A failure here is logged without stopping
                // the reset below.
                if (this.accountProvider.getAccountInfo() != null) {
                    try {
                        if (FmmSettingUtil.isElveVioEnabled(this.context)) {
                            AppLauncher.sendRegisterAction(this.context, "fmm");
                        } else {
                            AppLauncher.sendUnregisterAction(this.context, true);
                        }
                    } catch (Exception e) {
                        this.logger.logException(e);
                    }
                }
                this.logger.debug("change Fmm server url info.");
                // Push registration is reset, the wearable database cleared and the stored device
                // name removed, in that order. These steps are not wrapped in a try, so an
                // exception from any of them ends the event before the auth step starts.
                this.mgRegistry.resetRegistration(this.context, false);
                this.wearableHandler.clearDatabase();
                PrefUtil.removePreference(this.context, "setting_dvc_name");
                try {
                    Intent i = new Intent("SA_AUTH_STEP");
                    // Starts the service by explicit class name inside this package. A failed
                    // start is only logged, and the notification-check broadcast still goes out.
                    i.setClassName(this.context.getPackageName(), "com.samsung.android.fmm.application.FmmService");
                    this.context.startService(i);
                } catch (Exception e2) {
                    this.logger.logException(e2);
                }
                Intent intent = new Intent("com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK");
                // Restricting the broadcast to this package means only this app receives the
                // notification check.
                intent.setPackage(this.context.getPackageName());
                this.context.sendBroadcast(intent);
                break;
            }
            case "com.samsung.android.fmm.MG_REGION_CHECK": {
                Context context = this.context;
                // Registered when the FCM instance, or else a non-"sppeos_" SPP instance, is MG-registered
                boolean mgRegit = false;
                // Any exception while reading either MgVO leaves mgRegit false, so the event ends
                // with the error log instead of a task. Example: FCM info with an empty instance
                // id fails the first test. An SPP instance id of sppeos_1 then fails the second,
                // so no region check is queued.
                try {
                    MgVO sppInfo = PushManager.getMgInfo(context, "SPP");
                    MgVO fcmInfo = PushManager.getMgInfo(context, "FCM");
                    if (sppInfo != null || fcmInfo != null) {
                        if (fcmInfo != null && !TextUtils.isEmpty(fcmInfo.getInstanceId()) && fcmInfo.isMGregi()) {
                            mgRegit = true;
                        } else if (sppInfo != null && !TextUtils.isEmpty(sppInfo.getInstanceId())
                                && !sppInfo.getInstanceId().contains("sppeos_") && sppInfo.isMGregi()) {
                            mgRegit = true;
                        }
                    }
                } catch (Exception e) {
                    FmmServiceUtil.logger.logException(e);
                }
                if (mgRegit) {
                    // The task receives the whole Bundle and runs on the pool held in
                    // executorPools.handlerThread. A rejection or cast failure is logged.
                    MgRegionCheckTask task = new MgRegionCheckTask(this.context, data);
                    OperationManager manager = this.dependencies;
                    FmmLogger managerLogger = (FmmLogger) manager.logger;
                    try {
                        managerLogger.debug("addCommonRunnableTask");
                        ExecutorManager executor = (ExecutorManager) manager.executorPools;
                        ((FmmLogger) executor.logger).debug("[addCommonTask] ".concat(MgRegionCheckTask.class.getSimpleName()));
                        ((ThreadPoolExecutor) executor.handlerThread).execute(task);
                    } catch (Exception e) {
                        managerLogger.logException(e);
                    }
                    break;
                }
                this.logger.logError("Mg register info not exist");
                break;
            }
            case "com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED": {
                // A missing extra defaults to 10, which is not 15, so nothing happens.
                int state = data.getInt("android.bluetooth.adapter.extra.STATE", 10);
                this.logger.debug("Receive ble status change intent : " + state);
                if (state == 15) {
                    boolean multiAdvertise = DeviceUtil.isMultiAdvertiseSupported(this.context);
                    this.logger.debug("Ble status changed. Check multi advertise : " + multiAdvertise);
                    // Standalone BLE mode is turned on only when an adapter exists, airplane mode
                    // is off, an account is present and the setting is enabled. The
                    // multi-advertise result is only logged.
                    if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter() != null && !DeviceUtil.isAirplaneModeOn(this.context) && DeviceUtil.hasSamsungAccount(this.context) && FmmSettingUtil.isElveVioEnabled(this.context)) {
                        vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
                    }
                }
                break;
            }
            case "com.samsung.android.fme.FME_WEARABLE_FMM_CONFIG_CHANGE_ACTION": {
                WearableManager handler = this.wearableHandler;
                Context context = this.context;
                BaseDeviceVO device = (BaseDeviceVO) data.getSerializable("wearable");
                // The device may be null and is passed on unchanged; a missing config type skips
                // the policy entirely.
                FmmConfigType configType = (FmmConfigType) data.getSerializable("fmmConfigType");
                WearableBaseManager.LOGGER.info("handleWearableFmmConfig : " + configType + " , " + device);
                if (configType != null) {
                    handler.applyFindingConfigPolicy(context, device, configType);
                }
                break;
            }
            case "com.samsung.android.fmm.OPERATION_RESPONSE":
            case "com.samsung.android.fmm.WD_CHANGED": {
                WearableManager handler = this.wearableHandler;
                Context context = this.context;
                // Extraction and the whole dispatch run under the WearableManager monitor, the
                // same lock the bond-state lookup takes, so the two never interleave on the store.
                // Any exception is logged and nothing is reported for that event.
                synchronized (handler) {
                    try {
                        WearableBase result = handler.extractWearable(context, data);
                        if (result != null) {
                            FmmLogger handlerLogger = WearableBaseManager.LOGGER;
                            handlerLogger.info("Extracted wearable : " + result);
                            // A null operation string makes the string switch throw
                            // NullPointerException. The outer catch logs it, so that response is
                            // dropped.
                            switch (result.getOperation()) {
                                case "GET_DEVICE_INFO":
                                    // Without account info only the lost-mode check runs; with it
                                    // the full device-info handling runs. Both end in a dispatch
                                    // with 0.
                                    if (handler.registry.getAccountInfo() == null) {
                                        handler.checkLostMode(context, result);
                                    } else {
                                        handler.handleGetDeviceInfo(context, result);
                                    }
                                    handler.dispatchActions(context, result, 0);
                                    break;
                                case "REMOVE":
                                    // The stored record is looked up by uid, so the deletion
                                    // handling works on the stored copy rather than the extracted
                                    // one.
                                    handler.handleDeletedDeviceInfo(context, handler.dbManager.findWearable(handler.serviceHelper, result.getUid()));
                                    handler.dispatchActions(context, result, 0);
                                    break;
                                case "CONNECTIONCHECK":
                                    handler.handleConnectionCheck(context, result);
                                    handler.dispatchActions(context, result, 1);
                                    break;
                                case "STATUS_CHANGE":
                                case "CONNECTION": {
                                    // A pending AlarmTimer for this uid is cancelled and dropped
                                    // from the map before the connection change is handled.
                                    AlarmTimer aclEventInfo = (AlarmTimer) handler.aclEventInfo.get(result.getUid());
                                    if (aclEventInfo != null) {
                                        aclEventInfo.cancel(context);
                                        handler.aclEventInfo.remove(result.getUid());
                                        String uid = result.getUid();
                                        handlerLogger.info("aclEventInfo is destroyed and removed from aclEventInfo map.: " + LogUtils.maskValue(uid));
                                    }
                                    handler.handleConnectionChanged(context, result);
                                    handler.dispatchActions(context, result, 1);
                                    break;
                                }
                                case "RINGSTATUS":
                                case "LEDSTATUS":
                                    try {
                                        // A failed update is logged and the record is still
                                        // re-read. The dispatch then uses the stored record, with
                                        // 15 when it is found.
                                        handler.dbManager.updateWearable(result);
                                    } catch (Exception e) {
                                        WearableBaseManager.LOGGER.logException(e);
                                    }
                                    result = handler.dbManager.findWearable(handler.serviceHelper, result.getUid());
                                    if (result != null) {
                                        handler.dispatchActions(context, result, 15);
                                        break;
                                    }
                                    // Reached only when the re-read returns null.
                                    handler.dispatchActions(context, result, 0);
                                    break;
                                case "SET_LOST_MODE":
                                    // No dispatch is made for this operation.
                                    handlerLogger.warn("Set LOST MOST Mode. so will skip Get device info.");
                                    break;
                                case "SET_DEVICE_INFO":
                                case "SET_FMM_TOKEN": {
                                    // An extra of LOST_MODE, in any letter case, skips the retry.
                                    // Otherwise a uid present in the retry map gets a RetryTask
                                    // scheduled 1000 ms later on a new Timer.
                                    if (!TextUtils.isEmpty(result.getExtra()) && result.getExtra().equalsIgnoreCase("LOST_MODE")) {
                                        handlerLogger.warn("Set device Info for LOST MOST Mode. so will skip Get device info.");
                                    } else {
                                        handlerLogger.debug("Set device info for NORMAL mode.");
                                        String targetPkg = result.getTargetPkg();
                                        String uid = result.getUid();
                                        if (((HashMap) handler.retryState.first).containsKey(uid)) {
                                            new Timer().schedule(new RetryTask(handler, context, targetPkg, uid), 1000L);
                                        }
                                    }
                                    ((HashMap) handler.retryState.first).remove(result.getUid());
                                    // The uid has left the retry map in both branches, so a later
                                    // SET response for it schedules nothing until the uid is added
                                    // again.
                                    handler.dispatchActions(context, result, 0);
                                    break;
                                }
                                default:
                                    handlerLogger.warn(result.getOperation() + " :  not handled in wearableManager.");
                                    handler.dispatchActions(context, result, 0);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        WearableBaseManager.LOGGER.logException(e);
                    }
                }
                break;
            }
            case "com.samsung.android.fmm.LAWMO_OPERATION_RESULT": {
                OperationVO vo = (OperationVO) data.getSerializable("operationVO");
                // A missing VO returns false at once with a warning. A null executor manager ends
                // the event without any log.
                if (vo == null) {
                    this.logger.warn("operationVO is null");
                    return false;
                }
                OperationManager manager = this.dependencies;
                FmmLogger managerLogger = (FmmLogger) manager.logger;
                try {
                    managerLogger.debug("releaseFMMLawmoTask : " + vo.getOperation());
                    ExecutorManager executor = (ExecutorManager) manager.executorPools;
                    if (executor == null) {
                        break;
                    }
                    boolean reported;
                    // Example: a Wipe result is released only from the primary executor. A
                    // RemoteControl result first tries the secondary, and when that returns false
                    // the short-circuit or tries the primary.
                    switch (vo.getOperation()) {
                        case "FactoryReset":
                        case "UltraPowerSaving":
                        case "Wipe":
                        case "EmergencyMode":
                        case "UnReactivationLock":
                        case "ReactivationLock":
                            reported = ((FmmTaskExecutor) executor.primaryExecutor).releaseTask(vo);
                            break;
                        default:
                            // RemoteControl and OnlineBeaconing run on the primary executor (not in
                            // UploadCallbackAdapter.onModeChanged's list), so they are found there.
                            reported = ((FmmTaskExecutor) executor.secondaryExecutor).releaseTask(vo)
                                    || ((FmmTaskExecutor) executor.primaryExecutor).releaseTask(vo);
                            break;
                    }
                    // Only the outcome is logged; nothing else depends on it.
                    if (reported) {
                        ((FmmLogger) executor.logger).debug("Operation result report completed");
                    } else {
                        ((FmmLogger) executor.logger).debug("Operation result report fail");
                    }
                } catch (Exception e) {
                    managerLogger.logException(e);
                }
                break;
            }
            case "com.samsung.android.fmm.LAWMO_ALERT_REPORT": {
                OperationManager manager = this.dependencies;
                // getInt returns 0 when the type extra is missing.
                int type = data.getInt("type");
                String alert = data.getString("alert");
                FmmLogger managerLogger = (FmmLogger) manager.logger;
                try {
                    managerLogger.debug("report alert result : " + type + " , " + alert);
                    ((ExecutorManager) manager.executorPools).reportAlert(type, alert);
                } catch (Exception e) {
                    managerLogger.logException(e);
                }
                break;
            }
            case "com.samsung.android.fmm.LAWMO_ALERT_REQUEST": {
                WearableBase wearable = (WearableBase) data.getSerializable("wearable");
                this.logger.info("FMM_LAWMO_ALERT_REQUEST wearable : " + wearable);
                OperationManager manager = this.dependencies;
                int type = data.getInt("type");
                String alert = data.getString("alert");
                Context managerContext = (Context) manager.context;
                FmmLogger managerLogger = (FmmLogger) manager.logger;
                // A wearable in the Bundle selects the wearable alert factory, and a null alert
                // from it is skipped. Otherwise the device alert factory is used and its result is
                // dispatched directly.
                if (wearable != null) {
                    try {
                        managerLogger.debug("startWearableAlert : " + type);
                        BaseAlert wearableAlert = com.samsung.android.fmm.operation.wearable.AlertFactory.createAlert((FmmBackupManager) manager.queue, managerContext, type, alert, wearable);
                        if (wearableAlert != null) {
                            ((ExecutorManager) manager.executorPools).dispatchTask(managerContext, wearableAlert);
                        }
                    } catch (Exception e) {
                        managerLogger.logException(e);
                    }
                    break;
                }
                try {
                    managerLogger.debug("Start alert : " + type);
                    BaseAlert deviceAlert = AlertFactory.createAlert(type, managerContext, (FmmBackupManager) manager.queue, alert);
                    ((ExecutorManager) manager.executorPools).dispatchTask(managerContext, deviceAlert);
                } catch (Exception e) {
                    managerLogger.logException(e);
                }
                break;
            }
            case "START_VALID_OPRT": {
                MessageVO pushVO = (MessageVO) msg.getData().getSerializable("push_vo");
                if (pushVO == null) {
                    this.logger.warn("msgVO is null in START_VALID_OPRT");
                    break;
                }
                OperationManager manager = this.dependencies;
                FmmLogger managerLogger = (FmmLogger) manager.logger;
                try {
                    // An empty payload stops here, before retry counts are reset.
                    if (TextUtils.isEmpty(pushVO.getMsg())) {
                        managerLogger.logError("Received message is empty");
                        break;
                    }
                    ((ModeConditionChecker) manager.scheduler).resetRetryCounts();
                    // The payload is Base64 without line wrapping. Invalid input throws
                    // IllegalArgumentException, which the catch below logs.
                    String decoded = ByteStringUtil.bytesToString(Base64.decode(pushVO.getMsg(), Base64.NO_WRAP));
                    // A payload that was already handled is dropped without being reported.
                    if (!((FmeSessionHolder) manager.api).isAlreadyHandled(decoded, false)) {
                        managerLogger.debug("start getting DM operation : " + decoded);
                        WearableBase wearable = null;
                        // A sub-device id must name a stored wearable. An unknown one is reported
                        // as received, and no operation is requested for it.
                        if (pushVO.getSubDeviceId() != null) {
                            wearable = WearableStore.getInstance((Context) manager.context)
                                    .findWearable(this.wearableHandler.serviceHelper, pushVO.getSubDeviceId());
                            if (wearable == null) {
                                managerLogger.debug("Not registered wearable : " + pushVO.getSubDeviceId());
                                ((DeviceLogStore) manager.pendingHandler).receiveSuccess(pushVO);
                                break;
                            }
                            // The VO's sub-device id is replaced by the stored wearable's device
                            // id, and its type is set, before the request is made.
                            pushVO.setSubDeviceId(wearable.getDeviceId());
                            pushVO.setDeviceType(wearable.getType());
                            managerLogger.debug("selected : " + wearable);
                        }
                        // Lost-mode marking applies only to a wearable target whose push names an
                        // operation.
                        if (wearable != null && !TextUtils.isEmpty(pushVO.getOpName())) {
                            manager.applySetAsLost(wearable, pushVO);
                        }
                        ((FmmBackupManager) manager.queue).requestOperation((UploadCallbackAdapter) manager.executor, pushVO, decoded);
                    }
                } catch (Exception e) {
                    managerLogger.logException(e);
                }
                break;
            }
            default:
                this.logger.debug("FmmOprtHandler : Unknown action");
                break;
        }
        return false;
    }

    /**
     * Synchronized on this handler, so concurrent calls run one after another. The offline setting
     * is reset unless offline finding is supported for the current MCC and the find app is
     * installed; when both hold, the method only logs.
     */
    public synchronized void checkElveVio() {
        boolean elveVioSupport = AccountUtil.isElveVioSupported(this.context, AccountUtil.getMcc(this.context));
        boolean isFindInstalled = DeviceUtil.isFindAppInstalled(this.context);
        if (elveVioSupport && isFindInstalled) {
            this.logger.info("SF is installed.");
        } else {
            this.logger.info("Offline finding supported: false, find(" + isFindInstalled + ")");
            this.wearableHandler.resetOfflineSetting(this.context);
        }
    }
}
