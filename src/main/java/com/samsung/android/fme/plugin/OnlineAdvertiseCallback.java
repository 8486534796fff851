/*
 * Logs the outcome of starting BLE online advertising for FmeSupportFindingService; neither
 * callback changes any state.
 */
package com.samsung.android.fme.plugin;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

public final class OnlineAdvertiseCallback extends AdvertiseCallback {
    @Override // android.bluetooth.le.AdvertiseCallback
    public final void onStartFailure(int i) {
        super.onStartFailure(i);
        // The error code from AdvertiseCallback is logged as is, and no retry follows.
        FmeSupportFindingService.LOGGER.error("Online Advertise start fail : " + i);
    }

    @Override // android.bluetooth.le.AdvertiseCallback
    public final void onStartSuccess(AdvertiseSettings advertiseSettings) {
        super.onStartSuccess(advertiseSettings);
        FmeSupportFindingService.LOGGER.info("Online Advertise start success");
    }
}
