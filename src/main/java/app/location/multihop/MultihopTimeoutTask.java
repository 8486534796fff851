package app.location.multihop;

import android.content.Context;

import app.ble.BleManager;
import app.location.task.FindOptionManager;

import com.samsung.android.fmm.common.util.DebugLogger;

import java.util.TimerTask;

/**
 * Stops a multihop advertisement when its duration has passed (advertising type 3, the type
 * runMultihop starts it with).
 */
public final class MultihopTimeoutTask extends TimerTask {
    public final FindOptionManager manager;
    public final String privId;
    public final Context context;
    public final MultihopCallback callback;

    public MultihopTimeoutTask(FindOptionManager manager, String privId, Context context, MultihopCallback callback) {
        this.manager = manager;
        this.privId = privId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ((DebugLogger) this.manager.logger).debug("stop multihop : " + this.privId);
            ((BleManager) this.manager.hashes).stopAdvertising(this.context, this.callback, 3);
        } catch (Exception e) {
            ((DebugLogger) this.manager.logger).logException(e);
        }
    }
}
