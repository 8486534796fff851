/*
 * Reports the outcome of a finding-option change to a FindingOptionSettingCallbackProxy.
 * OperationResultReceiver calls handleResult with a success flag and a Bundle. On success it sends
 * notifyOptionToggle with the stored request ID, the converted device key and the enabled flag; on
 * failure it sends notifyOption with the bundle's resultCode. All four switch branches run
 * identical steps, so mode does not change the outcome.
 */
package com.samsung.android.fme.plugin;

import android.os.Bundle;

import com.samsung.android.fmm.common.util.DebugLogger;
import app.receiver.DeviceIdResolver;
import app.receiver.FmeSessionHolder;

public final class OperationResultHandler {
    public final int mode;
    public final FmeSessionHolder target;
    public final FindingOptionSettingCallbackProxy listener;
    public final DeviceIdResolver converter;
    /**
     * Kept raw; converter turns it into the ID the listener receives, at callback time.
     */
    public final String deviceKey;
    public final int requestId;
    /**
     * Passed unchanged to notifyOptionToggle; the failure path does not use it.
     */
    public final boolean enabled;

    /**
     * Holds everything the callback needs, since handleResult receives only the flag and the
     * bundle.
     */
    public OperationResultHandler(FmeSessionHolder fmeSessionHolder, FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy, DeviceIdResolver deviceIdResolver, String deviceKey, int requestId, boolean enabled, int mode) {
        this.mode = mode;
        this.target = fmeSessionHolder;
        this.listener = findingOptionSettingCallbackProxy;
        this.converter = deviceIdResolver;
        this.deviceKey = deviceKey;
        this.requestId = requestId;
        this.enabled = enabled;
    }

    /**
     * extras is read only on failure. A Bundle without resultCode yields 0 from getInt, and a null
     * extras on failure throws NullPointerException, which the catch logs.
     */
    public final void handleResult(boolean success, Bundle extras) {
        switch (this.mode) {
            case 0:
                FmeSessionHolder fmeSessionHolder = this.target;
                // Throws NullPointerException before the try if target is null, so that case is
                // not caught.
                fmeSessionHolder.getClass();
                try {
                    if (success) {
                        // Errors from the converter or the listener are caught below and logged
                        // through the target's logger, not rethrown.
                        this.listener.notifyOptionToggle(this.requestId, this.converter.convert(this.deviceKey), this.enabled);
                        return;
                    } else {
                        // For example, a receiver bundle holding resultCode 4 leads to
                        // notifyOption(requestId, 4, convertedId).
                        this.listener.notifyOption(this.requestId, extras.getInt("resultCode"), this.converter.convert(this.deviceKey));
                        return;
                    }
                } catch (Exception e10) {
                    ((DebugLogger) fmeSessionHolder.logger).logException(e10);
                    return;
                }
            case 1:
                FmeSessionHolder fmeSessionHolder2 = this.target;
                fmeSessionHolder2.getClass();
                try {
                    if (success) {
                        this.listener.notifyOptionToggle(this.requestId, this.converter.convert(this.deviceKey), this.enabled);
                        return;
                    } else {
                        this.listener.notifyOption(this.requestId, extras.getInt("resultCode"), this.converter.convert(this.deviceKey));
                        return;
                    }
                } catch (Exception e11) {
                    ((DebugLogger) fmeSessionHolder2.logger).logException(e11);
                    return;
                }
            case 2:
                FmeSessionHolder fmeSessionHolder3 = this.target;
                fmeSessionHolder3.getClass();
                try {
                    if (success) {
                        this.listener.notifyOptionToggle(this.requestId, this.converter.convert(this.deviceKey), this.enabled);
                        return;
                    } else {
                        this.listener.notifyOption(this.requestId, extras.getInt("resultCode"), this.converter.convert(this.deviceKey));
                        return;
                    }
                } catch (Exception e12) {
                    ((DebugLogger) fmeSessionHolder3.logger).logException(e12);
                    return;
                }
            default:
                FmeSessionHolder fmeSessionHolder4 = this.target;
                fmeSessionHolder4.getClass();
                try {
                    if (success) {
                        this.listener.notifyOptionToggle(this.requestId, this.converter.convert(this.deviceKey), this.enabled);
                        return;
                    } else {
                        this.listener.notifyOption(this.requestId, extras.getInt("resultCode"), this.converter.convert(this.deviceKey));
                        return;
                    }
                } catch (Exception e13) {
                    ((DebugLogger) fmeSessionHolder4.logger).logException(e13);
                    return;
                }
        }
    }
}
