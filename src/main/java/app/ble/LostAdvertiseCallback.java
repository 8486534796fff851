/*
 * Receives the outcome of lost-mode BLE advertising and only logs it through the owning service's
 * logger: the error code on failure, or a success message. It changes no state.
 */
package app.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.samsung.android.fme.elvevio.ElveVioService;

public final class LostAdvertiseCallback extends AdvertiseCallback {
    public final ElveVioService service;

    public LostAdvertiseCallback(ElveVioService service) {
        super();
        this.service = service;
    }

    @Override // android.bluetooth.le.AdvertiseCallback
    public final void onStartFailure(int type) {
        super.onStartFailure(type);
        this.service.logger.debug("Lost Advertise stopped (type : " + type + " )");
    }

    @Override // android.bluetooth.le.AdvertiseCallback
    public final void onStartSuccess(AdvertiseSettings settings) {
        super.onStartSuccess(settings);
        this.service.logger.info("Lost Advertise start success");
    }
}
