/*
 * Handles Messages for one of two services, chosen by the type given at construction. Type 0
 * treats the owner as FmeSupportFindingService and feeds BLE scan results into its
 * monitoringManager. Any other type treats it as FmeSupportService and runs fmmOperation actions:
 * request_acc_info, complete_acc_info, unknownTagSearchReport, monitoringDevice,
 * statusChangeReport and D2D_Operation. The owner's runtime class must match the type, or the cast
 * throws ClassCastException. Results go out through callbacks the service holds, and the
 * unknownTagSearchReport, monitoringDevice and statusChangeReport cases hold the service's lock
 * while delivering them.
 */
package com.samsung.android.fme.plugin;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.common.FmeAccountInfoActivity;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.WearableOperationFactory;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import wearable.task.WearableTask;

import java.util.ArrayList;
import java.util.List;

public final class FmmMessageHandler implements Handler.Callback {
    /**
     * The owning service; it is cast to FmeSupportFindingService or FmeSupportService depending on
     * type.
     */
    public final Service service;
    /**
     * 0 selects the scan-result path; any other value selects the fmmOperation path.
     */
    public final int type;

    public FmmMessageHandler(Service service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        String locationId;
        int actionIndex;
        Service service = this.service;
        switch (this.type) {
            case 0:
                FmeSupportFindingService fmeSupportFindingService = (FmeSupportFindingService) service;
                try {
                    if (message.getData() == null) {
                        FmeSupportFindingService.LOGGER.debug("FmeScanResultHandler message is empty.");
                    } else {
                        ScanResult scanResult = (ScanResult) message.getData().getParcelable("scanResult");
                        if (scanResult == null) {
                            FmeSupportFindingService.LOGGER.error("ScanResult is null");
                        } else {
                            // With no monitored devices, either a null or an empty list, scanning
                            // is stopped and the result is dropped instead of reaching
                            // onDeviceFound.
                            List list = fmeSupportFindingService.monitoringManager.monitoredDevices;
                            if (list == null || list.isEmpty()) {
                                fmeSupportFindingService.advertiser.stopScan(fmeSupportFindingService.getApplicationContext(), 11, fmeSupportFindingService.scanRequester);
                            } else {
                                // parseScanResult turns the raw ScanResult into a CFDevice, and
                                // onDeviceFound receives both the parsed and the raw form.
                                CFDevice parseScanResult = FmeCommonUtils.parseScanResult(scanResult);
                                fmeSupportFindingService.monitoringManager.onDeviceFound(fmeSupportFindingService.getApplicationContext(), parseScanResult, scanResult);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure on this path is logged, and the message still counts as handled.
                    FmeSupportFindingService.LOGGER.exception(e);
                }
                // Returning true tells the Handler the message is consumed, so its own
                // handleMessage is not called.
                return true;
            default:
                FmeSupportService fmeSupportService = (FmeSupportService) service;
                // A message without data or without FMM_EVENT_ACTION is only logged and returns
                // true at the end of this branch.
                if (message.getData() == null || TextUtils.isEmpty(message.getData().getString("FMM_EVENT_ACTION"))) {
                    FmeSupportService.LOG.debug("FmmOprtHandler message is empty.");
                } else {
                    String eventAction = message.getData().getString("FMM_EVENT_ACTION");
                    // Messages with any other event action skip all handling and return false.
                    if (eventAction != null && eventAction.equals("fmmOperation")) {
                        String action = message.getData().getString("action");
                        FmeSupportService.LOG.debug("FmmOprtHandler : " + action);
                        // A null action skips the switch but still logs the finish line and
                        // returns false.
                        if (action != null) {
                            switch (action) {
                                case "request_acc_info":
                                    actionIndex = 0;
                                    break;
                                case "complete_acc_info":
                                    actionIndex = 1;
                                    break;
                                case "unknownTagSearchReport":
                                    actionIndex = 2;
                                    break;
                                case "monitoringDevice":
                                    actionIndex = 3;
                                    break;
                                case "statusChangeReport":
                                    actionIndex = 4;
                                    break;
                                case "D2D_Operation":
                                    actionIndex = 5;
                                    break;
                                default:
                                    // -1 matches no case below, so an unknown action only produces
                                    // the finish log.
                                    actionIndex = -1;
                                    break;
                            }
                            switch (actionIndex) {
                                case 0:
                                    Intent intent = new Intent(fmeSupportService.getApplicationContext(), FmeAccountInfoActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK is required
                                    // to start an activity from the Application context rather
                                    // than from an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addCategory("android.intent.category.HOME");
                                    fmeSupportService.getApplication().startActivity(intent);
                                    break;
                                case 1:
                                    try {
                                        FmeSupportService.LOG.verbose("releaseSARequestLock");
                                        // Wakes every thread blocked in wait() on
                                        // fmeSupportService.lock; the synchronized block is
                                        // required because notifyAll throws
                                        // IllegalMonitorStateException when the caller does not
                                        // hold that monitor.
                                        Object saRequestLock = fmeSupportService.lock;
                                        synchronized (saRequestLock) {
                                            fmeSupportService.lock.notifyAll();
                                        }
                                        break;
                                    } catch (Exception e) {
                                        FmeSupportService.LOG.exception(e);
                                        break;
                                    }
                                case 2:
                                    Bundle reportData = message.getData();
                                    // Locking the service object keeps this report from
                                    // interleaving with the monitoringDevice and
                                    // statusChangeReport cases, which lock the same object.
                                    synchronized (fmeSupportService) {
                                        DebugLogger debugLogger = FmeSupportService.LOG;
                                        try {
                                            ArrayList parcelableArrayList = reportData.getParcelableArrayList("utsDevices");
                                            // A missing utsDevices list means the search failed; a
                                            // present list counts as success even when it is
                                            // empty.
                                            if (parcelableArrayList == null) {
                                                // getInt returns 0 when errorCode is absent, and the
                                                // mapping below turns that 0 into 4; a received 5
                                                // stays 5.
                                                int receivedErrorCode = reportData.getInt("errorCode");
                                                UtsVO utsVO = (UtsVO) reportData.getParcelable("utsVO");
                                                // Only codes 3 and 5 are passed on as they are; any other becomes 4.
                                                int errorCode = 4;
                                                if (receivedErrorCode == 3 || receivedErrorCode == 5) {
                                                    errorCode = receivedErrorCode;
                                                }
                                                debugLogger.debug("reportUnknownTagSearch error : " + errorCode);
                                                ResultCallback resultCallback = fmeSupportService.operationCallback;
                                                // The callback is optional; without one the error is
                                                // only logged.
                                                if (resultCallback != null) {
                                                    // Without a utsVO the callback still fires, with an
                                                    // empty location id and a start time of 0.
                                                    if (utsVO != null) {
                                                        locationId = utsVO.getLocationId();
                                                    } else {
                                                        locationId = "";
                                                    }
                                                    long startMonitoringTime = 0;
                                                    if (utsVO != null) {
                                                        startMonitoringTime = utsVO.getStartMonitoringTime();
                                                    }
                                                    resultCallback.onEvent(errorCode, startMonitoringTime, locationId);
                                                }
                                            } else {
                                                // For example, a list of three devices logs "success
                                                // : 3" and passes that same list to onDevicesFound.
                                                debugLogger.debug("reportUnknownTagSearch success : " + parcelableArrayList.size());
                                                ResultCallback successCallback = fmeSupportService.operationCallback;
                                                if (successCallback != null) {
                                                    successCallback.onDevicesFound(parcelableArrayList);
                                                }
                                            }
                                        } catch (Exception e) {
                                            FmeSupportService.LOG.exception(e);
                                        }
                                    }
                                    break;
                                case 3:
                                    Bundle monitoringData = message.getData();
                                    synchronized (fmeSupportService) {
                                        FmeSupportService.LOG.debug("reportMonitoringDevice");
                                        BluetoothDevice bluetoothDevice = (BluetoothDevice) monitoringData.getParcelable("bleDevice");
                                        MonitoringDevice monitoringDevice = (MonitoringDevice) monitoringData.getParcelable("monitoringDevice");
                                        // Both bleDevice and monitoringDevice must be present; if
                                        // either is missing, the report is dropped without a log.
                                        if (bluetoothDevice != null && monitoringDevice != null) {
                                            String token = monitoringData.getString("token");
                                            // rssi and gattType are 0 when absent, because getInt
                                            // returns 0 for missing keys.
                                            int rssi = monitoringData.getInt("rssi");
                                            int gattType = monitoringData.getInt("gattType");
                                            try {
                                                // The secret key is stored before the callback runs;
                                                // if storing throws, the callback is skipped and the
                                                // exception is logged.
                                                fmeSupportService.storeSecretKey(bluetoothDevice, monitoringDevice);
                                                DeviceFindCallback deviceFindCallback = fmeSupportService.findCallback;
                                                // Without a registered find callback, the key is
                                                // still stored but only an error is logged.
                                                if (deviceFindCallback != null) {
                                                    ((DeviceFindCallbackProxy) deviceFindCallback).onDeviceFound(bluetoothDevice, monitoringDevice.getPrivateId(), token, rssi, gattType);
                                                    FmeSupportService.LOG.verbose("found callback called.");
                                                } else {
                                                    FmeSupportService.LOG.error("mIDeviceFindCallback is null");
                                                }
                                            } catch (Exception e) {
                                                FmeSupportService.LOG.exception(e);
                                            }
                                        }
                                    }
                                    break;
                                case 4:
                                    Bundle statusData = message.getData();
                                    synchronized (fmeSupportService) {
                                        DebugLogger debugLogger = FmeSupportService.LOG;
                                        debugLogger.debug("statusChangeReport");
                                        Object serializable = statusData.getSerializable("wearable");
                                        // The wearable must arrive as a Serializable WearableBase;
                                        // a missing one logs an error and leaves the switch.
                                        if (serializable == null) {
                                            debugLogger.error("statueChangeReport's wearable is null");
                                            break;
                                        } else {
                                            WearableBase wearableBase = (WearableBase) serializable;
                                            debugLogger.debug("wearable info : " + wearableBase);
                                            // The callback is looked up by the wearable's uid
                                            // first, then by its device id, so a registration
                                            // under either key receives the update.
                                            WearableStatusChangeCallbackProxy wearableStatusCallbackProxy = (WearableStatusChangeCallbackProxy) fmeSupportService.statusCallbacks.get(wearableBase.getUid());
                                            if (wearableStatusCallbackProxy == null && !TextUtils.isEmpty(wearableBase.getDeviceId())) {
                                                wearableStatusCallbackProxy = (WearableStatusChangeCallbackProxy) fmeSupportService.statusCallbacks.get(wearableBase.getDeviceId());
                                            }
                                            if (wearableStatusCallbackProxy != null) {
                                                try {
                                                    // toWearableInfos converts the wearable's state into
                                                    // the array handed to the callback; its length is
                                                    // logged.
                                                    WearableStatusItem[] wearableInfos = fmeSupportService.toWearableInfos(wearableBase.getWearableState(null));
                                                    debugLogger.verbose("callback : " + wearableInfos.length);
                                                    wearableStatusCallbackProxy.onWearableStatusChanged(wearableInfos);
                                                } catch (Exception e) {
                                                    // A DeadObjectException means the callback's remote
                                                    // process is gone, so the entry under the device id
                                                    // is removed; other failures are only logged.
                                                    if ((e instanceof DeadObjectException) && !TextUtils.isEmpty(wearableBase.getDeviceId())) {
                                                        fmeSupportService.statusCallbacks.remove(wearableBase.getDeviceId());
                                                    }
                                                    FmeSupportService.LOG.exception(e);
                                                    break;
                                                }
                                            } else {
                                                debugLogger.debug("not monitoring device : " + wearableBase.getDeviceId());
                                            }
                                            break;
                                        }
                                    }
                                case 5:
                                    // Unlike the report cases, this one does not lock the service;
                                    // a message without a wearable is ignored without a log.
                                    WearableBase targetWearable = (WearableBase) message.getData().getSerializable("wearable");
                                    if (targetWearable != null) {
                                        Context applicationContext = fmeSupportService.getApplicationContext();
                                        OperationVO operationVO = (OperationVO) message.getData().getSerializable("operation");
                                        OperationResultHandler2 operationCallback = (OperationResultHandler2) message.getData().getSerializable("callback");
                                        Bundle bundle = message.getData().getParcelable("bundle");
                                        // The operation, callback and bundle are all required; if
                                        // any is missing, all three are logged so the missing one
                                        // shows as null.
                                        if (operationCallback == null || operationVO == null || bundle == null) {
                                            FmeSupportService.LOG.error("handleD2DOperation - call back : " + operationCallback);
                                            FmeSupportService.LOG.error("handleD2DOperation - operationVO : " + operationVO);
                                            FmeSupportService.LOG.error("handleD2DOperation - param : " + bundle);
                                        } else {
                                            FmeSupportService.LOG.debug("operationVO : " + operationVO);
                                            try {
                                                // The task is created and run on this handler's
                                                // thread, and its result is recorded through the
                                                // callback only after run returns.
                                                WearableTask operationTask = WearableOperationFactory.createOperation(applicationContext, operationVO, null);
                                                if (operationTask != null) {
                                                    operationTask.run();
                                                    operationCallback.putOperationResult(targetWearable, bundle, operationVO);
                                                } else {
                                                    FmeSupportService.LOG.error("operationTask is null");
                                                }
                                            } catch (Exception e) {
                                                FmeSupportService.LOG.exception(e);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        // Reached for every fmmOperation message, whether its action was known or
                        // not and whatever its case did.
                        DebugLogger logger = FmeSupportService.LOG;
                        logger.debug("FmmOprtHandler  finished: " + action);
                        return false;
                    }
                    return false;
                }
                // Only messages without data or without an event action return true on this path.
                return true;
        }
    }
}
