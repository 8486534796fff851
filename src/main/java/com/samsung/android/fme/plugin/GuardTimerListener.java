/*
 * Alarm callback for an LBA guard timer. When the timer intent arrives, it records the expiry in
 * the history log. If the manager still has a start time for the device, it then leaves doze mode
 * and triggers the LBA notification with the wearable and source captured at construction.
 */
package com.samsung.android.fme.plugin;

import android.content.Context;
import android.content.Intent;

import app.alarm.IntentCallback;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public final class GuardTimerListener implements IntentCallback {
    public final WearableBase wearable;
    public final LbaPluginManager manager;
    public final String deviceId;
    public final Context context;
    public final String source;

    public GuardTimerListener(LbaPluginManager manager, String deviceId, Context context, WearableBase wearable, String source) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.context = context;
        this.wearable = wearable;
        this.source = source;
    }

    @Override // app.alarm.IntentCallback
    public final void onReceive(Intent intent) {
        LbaPluginManager lbaPluginManager = this.manager;
        // Only the id's hashCode is logged, so the raw device id is not written to the history.
        String message = "Guard timer expired : " + this.deviceId.hashCode();
        ((FmmLogger) lbaPluginManager.logger).logToHistory(message);
        // -1 is the start-time value that both this listener and LbaOperationLocationListener
        // treat as nothing to do, so in that case an expired timer has no effect.
        if (lbaPluginManager.getStartTime(this.deviceId) != -1) {
            Context context = this.context;
            WearableBase wearableBase = this.wearable;
            WakeLockUtil.exitDozeMode(context, "LBAHandlerManager", 3000L);
            lbaPluginManager.triggerLbaNotification(context, wearableBase, this.deviceId, this.source);
        }
    }
}
