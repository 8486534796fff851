/*
 * Location listener for the LBA recommendation. It logs the fix's provider and accuracy, or that
 * the fix is null. It then stores the location for the state's device id through the manager's
 * LbaDbHandler.
 */
package com.samsung.android.fme.plugin;

import android.location.Location;

import app.location.LocationListener;

import com.samsung.android.fmm.common.util.FmmLogger;

public final class LbaRecommendLocationListener implements LocationListener {
    public final LbaPluginManager manager;
    public final LBAStateVO state;

    public LbaRecommendLocationListener(LbaPluginManager manager, LBAStateVO state) {
        this.manager = manager;
        this.state = state;
    }

    @Override // app.location.LocationListener
    public final void onLocationResult(Location location, boolean z) {
        LbaPluginManager lbaPluginManager = this.manager;
        String message = "LBARecommend locationResult : " + (location == null ? "Location is null" : location.getProvider() + " , acc : " + location.getAccuracy());
        ((FmmLogger) lbaPluginManager.logger).info(message);
        ((LbaDbHandler) lbaPluginManager.dbHandler).updateLBARecommend(this.state.getDeviceId(), location);
    }
}
