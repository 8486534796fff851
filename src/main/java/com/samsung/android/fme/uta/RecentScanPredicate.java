/*
 * Keeps devices scanned less than 120000 ms (two minutes) before nowMillis. A device scanned at
 * nowMillis minus 119999 passes; one at nowMillis minus 120000 fails.
 */
package com.samsung.android.fme.uta;

import com.samsung.android.fmm.common.vo.CFDevice;

import java.util.function.Predicate;

public final class RecentScanPredicate implements Predicate {
    public final long nowMillis;

    public RecentScanPredicate(long nowMillis) {
        this.nowMillis = nowMillis;
    }

    @Override
    public final boolean test(Object obj) {
        return this.nowMillis - ((CFDevice) obj).getScannedTime() < 120000;
    }
}
