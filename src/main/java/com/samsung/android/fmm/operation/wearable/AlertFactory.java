/*
 * Builds the alert object for a wearable from a numeric alert type. Only types 12, 14 and 15
 * produce an alert; any other type returns null.
 */
package com.samsung.android.fmm.operation.wearable;

import app.alert.BaseAlert;
import lost.WearableLostAlert;
import lost.WearableNameTask;
import app.alert.OptionStatusAlert;
import task.WearableLostRegistrar;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public abstract class AlertFactory {
    private static final FmmLogger logger;

    static {
        logger = new FmmLogger("FMMAlertFactory");
    }

    public static BaseAlert createAlert(FmmBackupManager backupManager, Context context, int alertType, String deviceId, WearableBase wearable) {
        BaseAlert alert = null;
        if (alertType == 12) {
            String pinKey = wearable.getDeviceId();
            // Type 12 makes a ring status alert keyed to deviceId, and its data is the wearable's
            // own device id.
            alert = new OptionStatusAlert(context, "RingStatusAlert", backupManager, deviceId, 2);
            ((OptionStatusAlert) alert).data = pinKey;
        } else if (alertType == 14) {
            alert = new WearableNameTask(backupManager, context, deviceId, wearable);
        } else if (alertType == 15) {
            // Type 15 builds a GetMyLocation operation for the wearable's uid and type and creates
            // its lost registration. The alert then holds the operation, the registration and the
            // wearable.
            OperationVO op = new OperationVO();
            op.setOperation("GetMyLocation");
            op.setDeviceId(wearable.getUid());
            op.setDeviceType(wearable.getType());
            WearableLostRegistrar registrar = WearableLostTaskFactory.createWearableLostRegistration(context, op, null);

            alert = new WearableLostAlert(context, "WearableSetAsLostAlert", backupManager, null);
            ((WearableLostAlert) alert).wearable = wearable;
            ((WearableLostAlert) alert).lostRegistrar = registrar;
            ((WearableLostAlert) alert).operationVO = op;
        }
        return alert;
    }
}
