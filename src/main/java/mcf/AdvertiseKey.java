package mcf;

/**
 * Identifies one advertise set by its SDK advertise callback (W2.b_2); the MCF BLE client keys its
 * advertise sessions by AdvertiseRequest.
 */
public final class AdvertiseKey implements W2.b_2 {
    public final Object callback;

    public AdvertiseKey(Object callback) {
        this.callback = callback;
    }
}
