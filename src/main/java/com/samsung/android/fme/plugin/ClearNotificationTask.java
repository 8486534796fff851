/*
 * Timer task that, when run, logs the event and asks the LbaPluginManager to clear the plugin
 * notification for the device id given at construction; the manager, context and id are set once
 * and never change.
 */
package com.samsung.android.fme.plugin;

import android.content.Context;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.TimerTask;

public final class ClearNotificationTask extends TimerTask {
    public final String deviceId;
    public final LbaPluginManager manager;
    public final Context context;

    public ClearNotificationTask(LbaPluginManager manager, Context context, String deviceId) {
        this.manager = manager;
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LbaPluginManager manager = this.manager;
        ((FmmLogger) manager.logger).debug("clear_plugin_Notification by timer");
        manager.clearPluginNotification(this.context, this.deviceId);
    }
}
