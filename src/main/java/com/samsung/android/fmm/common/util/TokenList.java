package com.samsung.android.fmm.common.util;

/**
 * Spacing of repeated requests: a new request may go out once intervalMillis have passed since
 * lastRequestTime (0 until the first request).
 */
public final class TokenList {
    public final long intervalMillis;
    public long lastRequestTime = 0L;

    public TokenList(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public final boolean isIntervalPassed() {
        synchronized (this) {
            return System.currentTimeMillis() - this.lastRequestTime >= this.intervalMillis;
        }
    }
}
