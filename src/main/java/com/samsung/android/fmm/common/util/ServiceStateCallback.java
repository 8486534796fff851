/*
 * Listens for telephony service-state changes and passes whether the device is on a
 * non-terrestrial network to a CarrierNetworkConsumer, which records it and releases its latch.
 */
package com.samsung.android.fmm.common.util;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import find.lba.LbaAnalytics;

public final class ServiceStateCallback extends TelephonyCallback
        implements TelephonyCallback.ServiceStateListener {

    public final LbaAnalytics host;
    public final CarrierNetworkConsumer listener;

    public ServiceStateCallback(final LbaAnalytics host, final CarrierNetworkConsumer listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onServiceStateChanged(final ServiceState serviceState) {
        try {
            host.logger.info("onServiceStateChanged ".concat(String.valueOf(serviceState.isUsingNonTerrestrialNetwork())));
            listener.accept(serviceState.isUsingNonTerrestrialNetwork());
        } catch (Exception e) {
            host.logger.logException(e);
            // On any exception the consumer still receives false, so a thread waiting on the latch
            // is released rather than left blocked.
            listener.accept(Boolean.FALSE);
        }
    }
}
