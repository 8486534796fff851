package app.location.multihop;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import app.location.task.FindOptionManager;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Logs the outcome of a multihop advertisement that FindOptionManager.runMultihop started.
 */
public final class MultihopCallback extends AdvertiseCallback {
    public final FindOptionManager manager;

    public MultihopCallback(FindOptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        ((DebugLogger) this.manager.logger).debug("multihop advertising started");
    }

    @Override
    public void onStartFailure(int errorCode) {
        ((DebugLogger) this.manager.logger).error("multihop advertising failed : " + errorCode);
    }
}
