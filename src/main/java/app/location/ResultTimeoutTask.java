package app.location;

import java.util.TimerTask;

/**
 * Timeout of a platform location request: kind 1 (after 5 s) ends it when some fix has arrived
 * and no GPS fix is still expected, kind 0 (after 15 s) ends it in any case.
 */
public final class ResultTimeoutTask extends TimerTask {
    public final ResultListener listener;
    public final int kind;

    public ResultTimeoutTask(ResultListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            if (!this.listener.superCall.isEmpty() && (!this.listener.satelliteReady || this.listener.hasGpsFix())) {
                this.listener.finish("5 seconds option");
            }
            return;
        }
        this.listener.finish("timeout");
    }
}
