package com.samsung.android.fme.plugin;

import android.os.Bundle;

import com.samsung.android.fmm.common.util.DebugLogger;
import app.receiver.DeviceIdResolver;
import app.receiver.FmeSessionHolder;

/**
 * Carries one finding-option request and reports its outcome to the callback proxy. Every mode
 * value takes identical steps, so mode does not change the outcome.
 */
public final class OperationResultHandler {
    public final int mode;
    public final FmeSessionHolder target;
    public final FindingOptionSettingCallbackProxy listener;
    public final DeviceIdResolver converter;
    public final String deviceKey;
    public final int requestId;
    public final boolean enabled;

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
     * On success, the requested enabled value is reported as the toggle. On failure, resultCode
     * from extras is reported, which is 0 when absent. A null extras on failure throws inside the
     * try and is only logged, so the proxy gets no call.
     */
    public final void handleResult(boolean success, Bundle extras) {
        switch (this.mode) {
            case 0:
                FmeSessionHolder fmeSessionHolder = this.target;
                boolean z10 = this.enabled;
                // getClass() acts as a null check. A null target throws here, before the try, so
                // that exception is not caught below.
                fmeSessionHolder.getClass();
                DeviceIdResolver deviceIdResolver = this.converter;
                FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy = this.listener;
                String str = this.deviceKey;
                int i10 = this.requestId;
                try {
                    if (success) {
                        // The device key is converted before reporting. If the conversion or the
                        // callback throws, the exception is logged and nothing else is reported.
                        findingOptionSettingCallbackProxy.notifyOptionToggle(i10, deviceIdResolver.convert(str), z10);
                        return;
                    } else {
                        findingOptionSettingCallbackProxy.notifyOption(i10, extras.getInt("resultCode"), deviceIdResolver.convert(str));
                        return;
                    }
                } catch (Exception e10) {
                    ((DebugLogger) fmeSessionHolder.logger).logException(e10);
                    return;
                }
            case 1:
                FmeSessionHolder fmeSessionHolder2 = this.target;
                boolean z11 = this.enabled;
                fmeSessionHolder2.getClass();
                DeviceIdResolver deviceIdResolver2 = this.converter;
                FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy2 = this.listener;
                String str2 = this.deviceKey;
                int i11 = this.requestId;
                try {
                    if (success) {
                        findingOptionSettingCallbackProxy2.notifyOptionToggle(i11, deviceIdResolver2.convert(str2), z11);
                        return;
                    } else {
                        findingOptionSettingCallbackProxy2.notifyOption(i11, extras.getInt("resultCode"), deviceIdResolver2.convert(str2));
                        return;
                    }
                } catch (Exception e11) {
                    ((DebugLogger) fmeSessionHolder2.logger).logException(e11);
                    return;
                }
            case 2:
                FmeSessionHolder fmeSessionHolder3 = this.target;
                boolean z12 = this.enabled;
                fmeSessionHolder3.getClass();
                DeviceIdResolver deviceIdResolver3 = this.converter;
                FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy3 = this.listener;
                String str3 = this.deviceKey;
                int i12 = this.requestId;
                try {
                    if (success) {
                        findingOptionSettingCallbackProxy3.notifyOptionToggle(i12, deviceIdResolver3.convert(str3), z12);
                        return;
                    } else {
                        findingOptionSettingCallbackProxy3.notifyOption(i12, extras.getInt("resultCode"), deviceIdResolver3.convert(str3));
                        return;
                    }
                } catch (Exception e12) {
                    ((DebugLogger) fmeSessionHolder3.logger).logException(e12);
                    return;
                }
            default:
                FmeSessionHolder fmeSessionHolder4 = this.target;
                boolean z13 = this.enabled;
                fmeSessionHolder4.getClass();
                DeviceIdResolver deviceIdResolver4 = this.converter;
                FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy4 = this.listener;
                String str4 = this.deviceKey;
                int i13 = this.requestId;
                try {
                    if (success) {
                        findingOptionSettingCallbackProxy4.notifyOptionToggle(i13, deviceIdResolver4.convert(str4), z13);
                        return;
                    } else {
                        findingOptionSettingCallbackProxy4.notifyOption(i13, extras.getInt("resultCode"), deviceIdResolver4.convert(str4));
                        return;
                    }
                } catch (Exception e13) {
                    ((DebugLogger) fmeSessionHolder4.logger).logException(e13);
                    return;
                }
        }
    }
}
