/*
 * Result callback handed to the support service when a search is registered. It only logs: found
 * devices as a single "( a ), ( b )" line, and failure events with their message, value and code,
 * all through the monitoring activity's logger.
 */
package com.samsung.android.fme.uta;

import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.ResultCallback;
import com.samsung.android.fme.plugin.UtsDevice;

import java.util.ArrayList;
import java.util.Iterator;

public final class UtsSearchCallback implements ResultCallback {
    public final UnknownTagMonitoringActivity activity;

    public UtsSearchCallback(UnknownTagMonitoringActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDevicesFound(ArrayList devices) {
        activity.logger.debug("completed callback : " + this.getDeviceString(devices).toString());
    }

    private CharSequence getDeviceString(ArrayList<UtsDevice> devices) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<UtsDevice> it = devices.iterator();
        while(it.hasNext()) {
            UtsDevice device = it.next();
            // A separator is added only when text is already present, so entries are comma-joined
            // without a leading comma. An empty list logs an empty string.
            if(!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append("( ");
            stringBuilder.append(device);
            stringBuilder.append(" )");
        }
        return stringBuilder;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onEvent(int code, long value, String message) {
        // The log shows the three values in the order message, value, code, which is not their
        // parameter order.
        this.activity.logger.debug("failed callback : " + message + ", " + value + ", " + code);
    }
}
