package app.alert;

import android.content.Context;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Base of the device-to-server alerts that AlertFactory builds and the alert executor (mode 0 of
 * FmmTaskExecutor, keyed by getAlertId) runs. run() calls prepareRequest(); a sync alert then sends
 * at once with sendRequest(). An async alert (for example the last-location alert, which waits for
 * a fix) stays running until ExecutorManager.reportAlert has sent its data and called release(),
 * or until ALERT_WAIT_TIME passes.
 */
public abstract class BaseAlert implements Runnable {
    // How long an async alert waits for its report, in milliseconds (60 s).
    public static final long ALERT_WAIT_TIME = 60000L;

    public final Context context;
    public final FmmLogger logger;
    public final FmmBackupManager manager;
    // The alert data as received (a JSON text, may be empty).
    public String json;
    public final Object lock = new Object();
    public boolean released;

    public BaseAlert(Context context, String name, FmmBackupManager manager, String json) {
        this.context = context;
        this.logger = new FmmLogger(name);
        this.manager = manager;
        this.json = json;
    }

    /** The alert id (3 last location, 9 tracking, 11 remote control off, 12 ring, ...). */
    public abstract int getAlertId();

    /** True when sendRequest can send right after prepareRequest. */
    public abstract boolean isSyncType();

    public abstract void prepareRequest();

    public abstract void sendRequest();

    /** Ends the wait of an async alert once its data has been reported. */
    public void release() {
        synchronized (this.lock) {
            this.released = true;
            this.lock.notifyAll();
        }
    }

    @Override
    public void run() {
        this.logger.debug("run alert : " + getAlertId());
        try {
            prepareRequest();
            if (isSyncType()) {
                sendRequest();
                return;
            }
            long deadline = System.currentTimeMillis() + ALERT_WAIT_TIME;
            synchronized (this.lock) {
                while (!this.released) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        this.logger.warn("alert timeout : " + getAlertId());
                        break;
                    }
                    this.lock.wait(remaining);
                }
            }
        } catch (InterruptedException e) {
            this.logger.logException(e);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
