/*
 * Runnable that holds the settings for one BLE scan. When run, it logs its start flag and passes
 * the stored context, callback, scan mode, window and interval to McfManager.startScan2.
 */
package app.mcf.task;

import mcf.McfManager;

import android.bluetooth.le.ScanCallback;
import android.content.Context;

import com.samsung.android.fmm.common.util.DebugLogger;

public final class ScanTask implements Runnable {
    public final Context context;
    public final ScanCallback callback;
    public final DebugLogger log = new DebugLogger("McfBleScanTask");
    public final int scanMode;
    public final int scanWindow;
    public final int scanInterval;
    public final boolean start;
    public final McfManager scanner;

    /**
     * The constructor fixes start to true; scanWindow and scanInterval are stored separately and
     * forwarded unchanged in that order.
     */
    public ScanTask(Context context, McfManager scanner, ScanCallback callback, int scanMode, int scanWindow, int scanInterval) {
        this.context = context;
        this.callback = callback;
        this.scanMode = scanMode;
        this.start = true;
        this.scanWindow = scanWindow;
        this.scanInterval = scanInterval;
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        boolean shouldStart = this.start;
        String message = "Start pending scan operation  : " + shouldStart;
        // The log reads, for example, Start pending scan operation  : true.
        log.info(message);

        if (shouldStart) {
            scanner.startScan2(context, callback, scanMode, scanWindow, scanInterval);
        } else {
            scanner.unregisterScanCallback(callback);
        }
    }
}
