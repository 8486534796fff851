/*
 * Counts failure reports per device uid and signals when a uid goes past five, clearing its count
 * so counting starts again.
 */
package com.samsung.android.fmm.operation.wearable.manager;

import com.samsung.android.fme.uta.UtaFieldMapper;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WearableErrorHandler {
    public static final FmmLogger LOG = new FmmLogger("ErrorHandler");
    public final Map failureCounts = Collections.synchronizedMap(new HashMap());
    public final int maxRetries = 5;

    // Returns 2 once the failure count exceeds the limit (and resets it), otherwise 1
    public final int handleFailure(String uid) {
        Map map = this.failureCounts;
        // Every call adds one to the stored count: a stored 4 becomes 5 and returns 1, while a
        // stored 5 becomes 6, exceeds maxRetries and is removed.
        int count = ((Integer) map.computeIfAbsent(uid, new UtaFieldMapper(6))).intValue() + 1;
        map.put(uid, Integer.valueOf(count));
        LOG.debug("handleDeviceOperationFail : " + LogUtils.maskValue(uid) + " : " + count);
        if (count <= this.maxRetries) {
            return 1;
        }
        FmmLogger logger = LOG;
        logger.verbose("Reset try info : " + uid);
        this.failureCounts.remove(uid);
        return 2;
    }
}
