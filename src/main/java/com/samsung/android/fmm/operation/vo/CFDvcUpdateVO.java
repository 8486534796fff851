/*
 * Holds a device id and a private id, each with a plain getter and setter; nothing is checked, so
 * either may be null.
 */
package com.samsung.android.fmm.operation.vo;

public class CFDvcUpdateVO {
    private String deviceId;
    private String privateId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getPrivateId() {
        return this.privateId;
    }

    public void setDeviceId(String value) {
        this.deviceId = value;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }
}
