/*
 * Throttles work: isIntervalElapsed returns true, restarting the window, only once intervalMillis
 * have passed since its last true result.
 */
package com.samsung.android.fmm.common.util;

public final class IntervalTimer {
    public final long intervalMillis;
    public long lastTimeMillis = 0L;

    public IntervalTimer(long intervalMillis){
        this.intervalMillis = intervalMillis;
    }

    public final boolean isIntervalElapsed(){
        synchronized(this){
            long currentTimeMillis = System.currentTimeMillis();
            // lastTimeMillis starts at 0, so the first call passes. With an interval of 1000,
            // calls at t, t+400 and t+1000 give true, false, true.
            if (currentTimeMillis - lastTimeMillis < intervalMillis) {
                return false;
            }
            lastTimeMillis = currentTimeMillis;
            return true;
        }
    }
}
