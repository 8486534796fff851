/*
 * Hands an asynchronous boolean result to a waiting thread: accept stores the value in result[0]
 * and counts down the latch, so a caller blocked on the latch can then read the slot.
 */
package com.samsung.android.fmm.common.util;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import find.lba.LbaAnalytics;

public final class CarrierNetworkConsumer implements Consumer {

    public final LbaAnalytics host;
    public final boolean[] result;
    public final CountDownLatch latch;

    public CarrierNetworkConsumer(final LbaAnalytics host, final boolean[] result, final CountDownLatch latch) {
        this.host = host;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void accept(Object o) {
        boolean changed = (boolean) o;
        host.logger.debug("onCarrierNetworkChange : ".concat(String.valueOf(changed)));
        // The slot is written before countDown, so a thread released by the latch is guaranteed to
        // see the value.
        result[0] = changed;
        latch.countDown();
    }
}
