package app.receiver;

import com.samsung.android.fmm.common.util.FmmSettingUtil;

/**
 * Turns the device id an operation ran on into the id its result is reported under; kind selects
 * the rule: 10 (the finding service, whose callers address devices by hashed id) reports the
 * hashed id, 11 and 12 (support service, settings stub) report the id unchanged.
 */
public class DeviceIdResolver {
    public final int kind;

    public DeviceIdResolver(int kind) {
        this.kind = kind;
    }

    public String convert(String deviceId) {
        switch (this.kind) {
            case 10:
                return deviceId == null ? null : FmmSettingUtil.generateDeviceIdHash(deviceId);
            default:
                return deviceId;
        }
    }
}
