package com.samsung.android.fmm.common.util;

/**
 * A window of durationMillis that restarts when the owner stamps lastTime. lastTime starts at 0,
 * so the window has expired until it is first stamped.
 */
public final class ExpiryTimer {
    public final long durationMillis;
    public long lastTime = 0L;

    public ExpiryTimer(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public final boolean isExpired() {
        synchronized (this) {
            return System.currentTimeMillis() - this.lastTime >= this.durationMillis;
        }
    }
}
