/*
 * Maps an incoming operation to the WearableTask that runs it: createOperation picks a builder by
 * device type, and each builder switches on the operation name. Some builders also set the task's
 * operationName and a wait time in milliseconds on its operation. Operation names a builder does
 * not list are logged and give null, so callers must handle a null task. The watch location case
 * reads the stored wearable to choose between two task classes by its connection type.
 */
package com.samsung.android.fmm.operation.wearable;

import app.store.WearableStore;

import wearable.task.BasicPluginWearableTask;
import wearable.task.BudsBatteryTask;
import wearable.task.BudsLocationTask;
import wearable.task.ConnectionCheckTask;
import wearable.task.CodedWearableTask;
import wearable.task.ScopedWearableTask;
import wearable.task.StatusWearableTask;
import wearable.task.WearableManager;
import wearable.task.WearableLocationOperation;
import wearable.task.WearableRingTask;
import wearable.task.WearableTask;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.OperationVO;

import java.util.ArrayList;

public abstract class WearableOperationFactory {
    public static final FmmLogger LOGGER = new FmmLogger("WearableOperationFactory");

    public static WearableTask createOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;
        String deviceType = operationVO.getDeviceType();

        // Both switches are on strings, so a null device type or operation name throws
        // NullPointerException.
        switch (deviceType) {
            case "watch":
            case "fit":
                task = createWatchOperation(context, operationVO, manager);
                break;
            case "buds":
                task = createBudsOperation(context, operationVO, manager);
                break;
            case "spen":
                task = createSpenOperation(context, operationVO, manager);
                break;
            case "wearable":
                task = createGeneralWearableOperation(context, operationVO, manager);
                break;
            // Every device type not listed, including hearables, falls to the hearable builder.
            default:
                task = createHearableOperation(context, operationVO, manager);
                break;
        }


        return task;
    }

    /**
     * Ring-style operations share WearableRingTask; location and connection checks each get their
     * own class.
     */
    private static WearableTask createGeneralWearableOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;


        LOGGER.debug("Create createGeneralWearableOperation task : " + operationVO.getOperation());
        switch (operationVO.getOperation()) {
            case "RING":
            case "LED":
            case "VIBRATE":
            case "RingMyPhoneMessage":
                task = new WearableRingTask(context, operationVO, manager);
                break;
            case "GetMyLocation":
                task = new WearableLocationOperation(context, operationVO, manager, 1);
                break;
            case "ConnectionCheck":
            case "CommConnectionCheck":
                task = new ConnectionCheckTask(context, operationVO, manager);
                break;
            default:
                LOGGER.debug("Unknown Operation :" + operationVO.getOperation());
        }

        return task;
    }

    /**
     * Same grouping as the general builder, except the ring-style cases use StatusWearableTask
     * with 0, while the watch builder uses 1.
     */
    private static WearableTask createSpenOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;

        LOGGER.debug("Create createSpenOperation task : " + operationVO.getOperation());
        switch (operationVO.getOperation()) {
            case "RING":
            case "VIBRATE":
            case "LED":
            case "RingMyPhoneMessage":
                task = new StatusWearableTask(context, operationVO, manager, 0);
                break;
            case "GetMyLocation":
                task = new WearableLocationOperation(context, operationVO, manager, 1);
                break;
            case "ConnectionCheck":
            case "CommConnectionCheck":
                task = new ConnectionCheckTask(context, operationVO, manager);
                break;
            default:
                LOGGER.debug("Unknown Operation :" + operationVO.getOperation());
        }

        return task;
    }

    private static WearableTask createHearableOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;

        LOGGER.debug("Create createGeneralWearableOperation task : " + operationVO.getOperation());
        switch (operationVO.getOperation()) {
            case "RING":
            case "LED":
            case "VIBRATE":
            case "RingMyPhoneMessage": {
                // operationName is first "RING" and is then replaced by the alert type picked from
                // the device's operation list. An empty list is used when the task has no
                // wearable. The wait is 12 s.
                task = new ScopedWearableTask(0, context, manager, operationVO, "HearableRingTask");
                task.operationName = "RING";
                task.operation.setWaitTime(12000L);
                // the operation name follows the operations the device supports
                BaseDeviceVO deviceVO = task.wearable;
                task.operationName = WearableTask.pickAlertType(deviceVO == null ? new ArrayList<>() : deviceVO.getOperationList());
                break;
            }
            case "GetMyLocation":
                task = new CodedWearableTask(context, operationVO, manager, 0);
                break;
            case "ConnectionCheck":
            case "CommConnectionCheck":
                // Connection checks wait 10 s, against 12 s for watch checks.
                task = new BasicPluginWearableTask(context, manager, operationVO, "HearableCCTask");
                task.operationName = "CONNECTIONCHECK";
                task.operation.setWaitTime(10000L);
                break;
            default:
                LOGGER.debug("Unknown Operation :" + operationVO.getOperation());
        }

        return task;
    }

    /**
     * Buds handle only RING and RingMyPhoneMessage among the alert operations; LED and VIBRATE
     * fall to the default and give null.
     */
    private static WearableTask createBudsOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;

        LOGGER.debug("createBuds operation task : " + operationVO.getOperation());
        switch (operationVO.getOperation()) {
            case "RING":
            case "RingMyPhoneMessage":
                task = new ConnectionCheckTask(0, context, manager, operationVO, "BudsRingTask");
                task.operationName = "RING";
                task.operation.setWaitTime(12000L);
                break;
            case "GetMyLocation":
                task = new BudsLocationTask(context, operationVO, manager);
                break;
            case "ConnectionCheck":
            case "CommConnectionCheck":
                task = new BudsBatteryTask(context, manager, operationVO, "BudsCCTask");
                break;
            default:
                LOGGER.debug("Unknown Operation :" + operationVO.getOperation());
        }

        return task;
    }

    /**
     * Wait times differ by operation: ring 35 s, connection check 12 s, full lock 30 s.
     * Reactivation lock and wipe keep the task's default wait.
     */
    private static WearableTask createWatchOperation(Context context, OperationVO operationVO, FmmBackupManager manager) {
        WearableTask task = null;

        LOGGER.debug("Create operation task : " + operationVO.getOperation());
        switch (operationVO.getOperation()) {
            case "RING":
            case "RingMyPhoneMessage":
                task = new StatusWearableTask(context, operationVO, manager, 1);
                // log under the WatchRingTask tag
                task.logger.tag = "D_FMM:[" + String.format("%-20s", "WatchRingTask") + "]";
                task.operationName = "RING";
                task.operation.setWaitTime(35000L);
                break;
            case "ConnectionCheck":
            case "CommConnectionCheck":
                task = new ConnectionCheckTask(1, context, manager, operationVO, "WatchCCTask");
                task.operationName = "CONNECTIONCHECK";
                task.operation.setWaitTime(12000L);
                break;
            case "UnReactivationLock":
            case "ReactivationLock":
                task = new ConnectionCheckTask(3, context, manager, operationVO, "WatchRLTask");
                task.operationName = "RL";
                break;
            case "FullyLock":
                task = new ConnectionCheckTask(2, context, manager, operationVO, "WatchLockTask");
                task.operation.setWaitTime(30000L);
                task.operationName = "LOCK";
                break;
            case "FactoryReset":
            case "Wipe":
                task = new ConnectionCheckTask(4, context, manager, operationVO, "WatchWipeOutTask");
                task.operationName = "WIPEOUT";
                break;
            case "GetMyLocation": {

                final WearableStore dbManager = WearableStore.getInstance(context);
                final WearableManager service = new WearableManager();
                // The wearable is looked up by the operation's device id. Only a stored wearable
                // on TRANSPORT_BT uses WearableLocationOperation; an unstored one, or any other
                // transport, gets the type-5 ConnectionCheckTask.
                BaseDeviceVO baseDeviceVO = dbManager.findWearable(service.getSession(), operationVO.getDeviceId());
                if (baseDeviceVO != null && TextUtils.equals(baseDeviceVO.getConnectionType(), "TRANSPORT_BT")) {
                    task = new WearableLocationOperation(context, operationVO, manager, 0);
                } else {
                    task = new ConnectionCheckTask(5, context, manager, operationVO, "Watch_SCS_LocationTask");
                    task.operationName = "LOCATION";
                }

                break;
            }
            default:
                LOGGER.debug("Unknown Operation :" + operationVO.getOperation());
        }

        return task;
    }
}
