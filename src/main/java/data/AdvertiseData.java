package data;

import android.os.ParcelUuid;

/**
 * Payload of one MCF BLE advertisement: the service UUID, the service data UUID and the service
 * data bytes; flags is the advertising flags value the caller gives.
 */
public final class AdvertiseData {
    public final Object serviceUuid;
    public final Object serviceDataUuid;
    public final Object serviceData;
    public final int flags;

    public AdvertiseData(ParcelUuid serviceUuid, ParcelUuid serviceDataUuid, byte[] serviceData, int flags) {
        this.serviceUuid = serviceUuid;
        this.serviceDataUuid = serviceDataUuid;
        this.serviceData = serviceData;
        this.flags = flags;
    }
}
