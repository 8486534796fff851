package com.samsung.android.fmm.operation.vo;

/**
 * Holds the user and device values of a config check request (ConfigCheckTask). Both are strings and
 * stay null until set.
 */
public class CFCheckConfigVO {
    String deviceId;
    String userId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
