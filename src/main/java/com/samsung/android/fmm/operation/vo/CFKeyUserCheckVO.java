/*
 * Holds a device id, an e2e flag and a user id as strings, each with a plain getter and setter; no
 * value is checked or defaulted.
 */
package com.samsung.android.fmm.operation.vo;

public class CFKeyUserCheckVO {
    String deviceId;
    /**
     * Kept as a string, so its values are whatever callers store.
     */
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setE2eFlag(String e2eFlag) {
        this.e2eFlag = e2eFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
