package mcf;

import android.bluetooth.le.AdvertiseCallback;

/**
 * One advertisement started through the MCF BLE advertiser: the app's callback and the failure
 * code reported to it when the start fails.
 */
public final class AdvertiseRequest implements W2.b_2 {
    public final AdvertiseCallback callback;
    public int failureCode;

    public AdvertiseRequest(AdvertiseCallback callback) {
        this.callback = callback;
    }
}
