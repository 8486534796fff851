package mcf;

/**
 * Identifies one advertise set of the MCF BLE client (key of its advertise sessions).
 */
public final class AdvertiseKey {
    public final Object callback;

    public AdvertiseKey(Object callback) {
        this.callback = callback;
    }
}
