package com.samsung.android.fmm.operation.vo;

/**
 * Holds the user, device and e2eFlag values of a key user check. All three are strings and stay
 * null until set.
 */
public class CFKeyUserCheckVO {
    String deviceId;
    String e2eFlag;
    String userId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getE2eFlag() {
        return this.e2eFlag;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setE2eFlag(String str) {
        this.e2eFlag = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
