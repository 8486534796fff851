/*
 * Handles the location fix obtained for an LBA operation and decides whether to notify. It logs
 * the fix, then passes it to SelraVioManager.checkLostDevice together with the trusted locations
 * stored for the device address. It continues only when that check returns false. The manager's
 * start time and the wearable's guard time then decide the result. Before the guard deadline it
 * restarts the guard timer for the time left, so GuardTimerListener handles the expiry; at or
 * after the deadline it leaves doze mode and triggers the LBA notification at once.
 */
package com.samsung.android.fme.plugin;

import android.content.Context;
import android.location.Location;

import app.location.LocationListener;

import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.WakeLockUtil;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import find.lba.LbaGuardTimeUtil;

public final class LbaOperationLocationListener implements LocationListener {
    public final Context context;
    public final String deviceAddress;
    public final WearableBase wearable;
    public final LbaPluginManager manager;
    public final LBAStateVO state;
    public final String source;

    public LbaOperationLocationListener(LbaPluginManager manager, Context context, LBAStateVO state, String deviceAddress, WearableBase wearable, String source) {
        this.manager = manager;
        this.context = context;
        this.state = state;
        this.deviceAddress = deviceAddress;
        this.wearable = wearable;
        this.source = source;
    }

    @Override // app.location.LocationListener
    public final void onLocationResult(Location location, boolean z) {
        LbaPluginManager lbaPluginManager = this.manager;
        // location may be null; the message then says so, and the null is still passed to
        // checkLostDevice.
        String message = "locationOperationResult : " + (location == null ? "Location is null" : location.getProvider() + " , acc : " + location.getAccuracy());
        FmmLogger logger = (FmmLogger) lbaPluginManager.logger;
        logger.info(message);
        Context context = this.context;
        SelraVioManager selraVioManager = SelraVioManager.getInstance();
        String deviceId = this.state.getDeviceId();
        LbaDbHandler lbaDbHandler = (LbaDbHandler) lbaPluginManager.dbHandler;
        String deviceAddress = this.deviceAddress;
        if (!selraVioManager.checkLostDevice(context, deviceId, location, lbaDbHandler.getTrustedLocationList(deviceAddress))) {
            long startTime = lbaPluginManager.getStartTime(deviceAddress);
            // A start time of -1 stops processing with only a debug log.
            if (startTime == -1) {
                logger.debug("LBA_ LBA ignored");
                return;
            }
            WearableBase wearableBase = this.wearable;
            // The deadline is the start time plus the wearable's guard time; for example, start
            // 1000 and guard 600 give 1600.
            long guardTime = startTime + LbaGuardTimeUtil.getGuardTime(wearableBase);
            long currentTimeMillis = System.currentTimeMillis();
            String source = this.source;
            if (guardTime > currentTimeMillis) {
                // The delay is the time left until the deadline, narrowed to int. With deadline
                // 1600 and now 1200, the timer is set for 400.
                int delay = (int) (guardTime - System.currentTimeMillis());
                LBAStateVO state = this.state;
                lbaPluginManager.startGuardTimer(context, state.getDeviceId(), delay, source, wearableBase);
                return;
            }
            // The deadline has been reached or passed (guardTime <= now), so the notification
            // fires now after leaving doze mode.
            WakeLockUtil.exitDozeMode(context, "LBAHandlerManager", 3000L);
            LBAStateVO state = this.state;
            lbaPluginManager.triggerLbaNotification(context, wearableBase, state.getDeviceId(), source);
        }
    }
}
