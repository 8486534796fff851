package ranging;

/**
 * Parameters of a UWB ranging session that the MCF client sends with a start request: the
 * service id (McfManager passes its ranging-data flag mask) and the maximum ranging-round retry.
 */
public final class ActionCallback {
    public final int serviceId;
    public final int maxRrRetry;

    public ActionCallback(int serviceId, int maxRrRetry) {
        this.serviceId = serviceId;
        this.maxRrRetry = maxRrRetry;
    }
}
