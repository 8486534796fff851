package scan;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

/**
 * One service-UUID filter of an MCF BLE scan; the scanner sends it as a platform ScanFilter.
 */
public final class ScanFilter2 {
    public final ParcelUuid serviceUuid;

    public ScanFilter2(ParcelUuid serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public final ScanFilter toPlatformFilter() {
        return new ScanFilter.Builder().setServiceUuid(serviceUuid).build();
    }
}
