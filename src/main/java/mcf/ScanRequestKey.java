package mcf;

import android.bluetooth.le.ScanCallback;

/**
 * Identifies one scan started through the MCF BLE scanner; the scan callback binder reports to
 * the app's callback held here.
 */
public final class ScanRequestKey {
    public final ScanCallback callback;

    public ScanRequestKey(ScanCallback callback) {
        this.callback = callback;
    }
}
