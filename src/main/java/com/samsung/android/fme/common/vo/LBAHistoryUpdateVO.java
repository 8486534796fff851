/*
 * Holds a history update with device id, a Base64-encoded device name, region and timestamp.
 * toString prints name, region and timestamp, but writes a fixed placeholder where deviceId would
 * be.
 */
package com.samsung.android.fme.common.vo;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LBAHistoryUpdateVO {
    String deviceId;
    String deviceName;
    String region;
    long timestamp;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRegion() {
        return region;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the UTF-8 bytes of name as Base64 without line breaks, so getDeviceName returns the
     * encoded form; for example, "Tag" becomes "VGFn". Null or empty input leaves any previous
     * value unchanged.
     */
    public void setDeviceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            deviceName = Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LBAHistoryUpdateVO{deviceId=...'', deviceName='");
        builder.append(deviceName);
        builder.append('\'');
        builder.append(", region='");
        builder.append(region);
        builder.append('\'');
        builder.append(", timestamp='");
        builder.append(timestamp);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
