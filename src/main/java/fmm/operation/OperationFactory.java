/*
 * Maps the operation name in an OperationVO to the BaseOperation that carries it out, giving each
 * one the context, backup manager and VO. Unknown names are logged and yield null, so callers must
 * check the result.
 */
package fmm.operation;

import task.BaseOperation;
import activation.BleAdvertisingOperation;
import activation.LockPhoneOperation;
import activation.LockStatusOperation;
import activation.RingMyMobileOperation;
import activation.UltraPowerSavingOperation;
import app.fold.OperationTask;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

public abstract class OperationFactory {
    public static final FmmLogger logger = new FmmLogger("FMMOperationFactory");

    public static BaseOperation createOperation(Context context, OperationVO vo, FmmBackupManager backupManager) {
        logger.debug("Create operation task : " + vo.getOperation());
        BaseOperation operation = null;
        // A switch on a String throws NullPointerException when the name is null.
        switch (vo.getOperation()) {
            case "OnlineBeaconing":
                operation = new BleAdvertisingOperation(context, backupManager, vo, "OnlineBeacon");
                break;

            case "RingMyPhoneMessage":
                operation = new RingMyMobileOperation(context, backupManager, vo, "RingMyMobile");
                break;

            case "Wipe":
                // The leading int passed to OperationTask differs per name, so this one class
                // serves several operations.
                operation = new OperationTask(0, context, backupManager, vo, "WipeMyMobile");
                break;

            case "FactoryReset":
                operation = new OperationTask(2, context, backupManager, vo, "FactoryReset");
                break;

            case "FullyLock":
                operation = new LockPhoneOperation(context, backupManager, vo, "LockMyMoblie");
                break;

            // Both names build the same operation, and the VO passed in still holds which name was
            // requested. The wait time of 180000 ms (three minutes) equals the span
            // ModeConditionChecker waits before treating a switch as stalled.
            case "UltraPowerSaving":
            case "EmergencyMode":
                operation = new UltraPowerSavingOperation(context, backupManager, vo, "EmergencyMode");
                operation.vo.setWaitTime(180000L);
                break;

            case "UnReactivationLock":
            case "ReactivationLock":
                operation = new OperationTask(4, context, backupManager, vo, "ReactivationLock");
                break;

            case "RemoteControl":
                operation = new OperationTask(5, context, backupManager, vo, "RemoteControlChange");
                break;

            case "TrackingLocStart":
            case "TrackingLocStop":
                operation = new OperationTask(6, context, backupManager, vo, "TrackMyMobile");
                break;

            case "ConnectionCheck":
                operation = new OperationTask(1, context, backupManager, vo, "ConnectionCheck");
                break;

            // Uses a different class from the ConnectionCheck case above but the same
            // ConnectionCheck label.
            case "CommConnectionCheck":
                operation = new LockStatusOperation(1, context, backupManager, vo, "ConnectionCheck");
                break;

            case "GetMyLocation":
                operation = new OperationTask(3, context, backupManager, vo, "FindMyMobile");
                break;

            default:
                logger.debug("Unknown Operation :" + vo.getOperation());
        }

        return operation;
    }
}
