/*
 * Runnable that carries the arguments for one advertising request and, when run, logs its start
 * flag and passes the arguments to McfManager.startAdvertising. This lets a request be built now
 * and carried out later, whenever the task is run.
 */
package app.mcf.task;

import mcf.McfManager;

import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;

import com.samsung.android.fmm.common.util.DebugLogger;

public final class AdvertiseTask implements Runnable {
    public final AdvertiseCallback callback;
    public final Context context;
    public final byte[] data;
    public final DebugLogger log = new DebugLogger("McfBleAdvertiseTask");
    public final int mode;
    public final int timeout;
    public final int txPower;
    public final McfManager advertiser;
    public final boolean start;

    /**
     * The constructor fixes start to true; mode, txPower and timeout are passed through to
     * startAdvertising unchanged.
     */
    public AdvertiseTask(Context context, McfManager advertiser, byte[] data, AdvertiseCallback callback, int mode, int txPower, int timeout) {
        this.context = context;
        this.advertiser = advertiser;
        this.data = data;
        this.callback = callback;
        this.start = true;
        this.mode = mode;
        this.txPower = txPower;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        boolean shouldAdvertise = this.start;
        String message = "McfBleAdvertiseTask : " + shouldAdvertise;
        // The log line reads, for example, McfBleAdvertiseTask : true.
        log.info(message);

        if (shouldAdvertise) {
            advertiser.startAdvertising(context, data, callback, mode, txPower, timeout);
        } else {
            advertiser.stopAdvertising2(context, callback);
        }
    }
}
