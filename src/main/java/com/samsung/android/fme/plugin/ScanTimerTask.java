package com.samsung.android.fme.plugin;

import java.util.TimerTask;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Timer callback for one of two timeouts. It runs on the Timer's thread, not the service's main
 * thread.
 */
public final class ScanTimerTask extends TimerTask {
    // 0: nearby scan timeout, otherwise online advertising timeout.
    public final int type;
    public final FmeSupportFindingService service;

    public ScanTimerTask(FmeSupportFindingService fmeSupportFindingService, int type) {
        this.type = type;
        this.service = fmeSupportFindingService;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        int i = this.type;
        FmeSupportFindingService fmeSupportFindingService = this.service;
        switch (i) {
            case 0:
                // Holds the service lock so stopping the scan and rescheduling cannot interleave
                // with other synchronized service code. The delay handleExpiredAlarm returns becomes
                // the next search delay.
                synchronized (fmeSupportFindingService) {
                    DebugLogger debugLogger = FmeSupportFindingService.LOGGER;
                    debugLogger.debug("Nearby scan timer is triggered.");
                    long searchDelay = fmeSupportFindingService.monitoringManager.handleExpiredAlarm(fmeSupportFindingService.getApplicationContext());
                    fmeSupportFindingService.rescheduleSearch(searchDelay);
                    debugLogger.debug("stop scan for search near by ");
                }
                return;
            default:
                FmeSupportFindingService.LOGGER.debug("onlineAdvtTask expired");
                // This branch does not take the service lock.
                fmeSupportFindingService.stopOnlineAdvertising();
                return;
        }
    }
}
