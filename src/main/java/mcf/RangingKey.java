package mcf;

/**
 * Identifies one UWB ranging session of an MCF client (key of its ranging sessions).
 */
public final class RangingKey {
    public final Object callback;

    public RangingKey(Object callback) {
        this.callback = callback;
    }
}
