/*
 * Reacts to a Bluetooth ACL event for one wearable when its callback receives an intent, choosing
 * the path by the event type fixed at construction rather than by the intent itself. Both paths
 * first remove the owner's pending AlarmTimer for the wearable's uid from aclEventInfo and cancel
 * it, so that timer cannot fire again for the same event. Type 0 marks the wearable disconnected
 * and pushes the change out. Any other type checks the stored record and, if it still reads as
 * disconnected, asks the wearable's own package to re-check the connection.
 */
package com.samsung.android.fmm.operation.wearable;

import app.alarm.AlarmTimer;
import app.alarm.IntentCallback;

import static wearable.task.WearableManager.broadcastWearableEvent;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public final class AclEventListener implements IntentCallback {
    public final Context appContext;
    /**
     * Selects the branch in onReceive: 0 runs the disconnect handling, and every other value runs
     * the connect check.
     */
    public final int eventType;
    public final WearableManager owner;
    public final WearableBase device;

    public AclEventListener(WearableManager owner, WearableBase device, Context context, int eventType) {
        this.eventType = eventType;
        this.owner = owner;
        this.device = device;
        this.appContext = context;
    }

    @Override
    public final void onReceive(Intent intent) {
        // intent is not used
        switch (this.eventType) {
            case 0:
                WearableManager owner = this.owner;
                final WearableBase wearable = this.device;
                final Context context = this.appContext;
                FmmLogger pFmmLogger = WearableBaseManager.LOGGER;
                String uid = wearable.getUid();
                pFmmLogger.info("aclEventInfo is triggered by ACTION_ACL_DISCONNECTED: " + LogUtils.maskValue(uid));
                AlarmTimer statusHelper = (AlarmTimer) owner.aclEventInfo.remove(wearable.getUid());
                if (statusHelper != null) {
                    statusHelper.cancel(context);
                }
                // Marks the in-memory wearable disconnected first, so handleConnectionChanged and
                // the broadcast both receive the updated object.
                wearable.makeDisconnect();
                owner.handleConnectionChanged(context, wearable);
                // Holds the owner's monitor, the same lock its synchronized methods take, so the
                // broadcast does not interleave with them.
                synchronized (owner) {
                    broadcastWearableEvent(owner.serviceHelper, wearable, owner.dbManager, context);
                }
                return;
            default:
                {
                    WearableBaseManager owner1 = this.owner;
                    BaseDeviceVO wearable1 = this.device;
                    final Context context1 = this.appContext;
                    String uid1 = wearable1.getUid();
                    // Reads the stored record rather than the in-memory wearable, so the connected
                    // check below reflects what the database holds.
                    BaseDeviceVO target1 = owner1.dbManager.findWearable(owner1.serviceHelper, uid1);

                    FmmLogger pFmmLogger1 = WearableBaseManager.LOGGER;
                    String uid2 = wearable1.getUid();
                    pFmmLogger1.info("aclEventInfo is triggered by ACTION_ACL_CONNECTED, so it will be removed from aclEventInfo map. : " + LogUtils.maskValue(uid2));
                    AlarmTimer statusHelper1 = (AlarmTimer) owner1.aclEventInfo.remove(wearable1.getUid());
                    if (statusHelper1 != null) {
                        statusHelper1.cancel(context1);
                    }
                    // A CONNECTIONCHECK request goes out only while the stored record is still
                    // disconnected, and only to the wearable's target package; the uid extra is
                    // left out when the uid is null.
                    if (!target1.isConnected()) {
                        pFmmLogger1.warn("aclEventInfo is triggered by ACTION_ACL_CONNECTED, but device is disconnected yet.: " + LogUtils.maskValue(wearable1.getUid()));
                        String tp = wearable1.getTargetPkg();
                        String uid3 = wearable1.getUid();
                        Intent intent1 = new Intent("com.samsung.android.fmm.OPERATION_REQUEST");
                        intent1.putExtra("operation", "CONNECTIONCHECK");
                        if (uid3 != null) {
                            intent1.putExtra("uid", uid3);
                        }
                        intent1.setPackage(tp);
                        context1.sendBroadcast(intent1);
                        pFmmLogger1.info("requestConnectionCheck " + tp + ", CONNECTIONCHECK, " + LogUtils.maskValue(uid3));
                    }
                }
        }
    }
}
