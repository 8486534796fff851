package wearable.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;

/**
 * The BLE front of the offline-finding service (BleManager): advertising is handed to the
 * controller chosen for the device mode.
 */
public interface BleOperation {

    void startAdvertising(Context context, byte[] data, AdvertiseCallback callback, int deviceMode, int telecomMode, int suspensionTime);
}
