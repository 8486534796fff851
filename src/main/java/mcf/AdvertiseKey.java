package mcf;

/**
 * Identifies one advertise set of the MCF BLE client (key of its advertise sessions); it is the
 * SDK's advertise callback that FmmDeviceInfo.stopAdvertise takes (W2.b_2).
 */
public final class AdvertiseKey implements W2.b_2 {
    public final Object callback;

    public AdvertiseKey(Object callback) {
        this.callback = callback;
    }
}
