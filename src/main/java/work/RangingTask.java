package work;

import mcf.McfManager;

/**
 * Ranging request queued while the MCF service is being bound: kind 1 starts ranging again,
 * kind 2 stops it.
 */
public final class RangingTask implements Runnable {
    public final int kind;
    public final McfManager manager;

    public RangingTask(int kind, McfManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        McfManager.log.info("McfRangingTask : " + kind);
        if (kind == 1) {
            manager.shutdown();
        } else {
            manager.cancelPendingRequests();
        }
    }
}
