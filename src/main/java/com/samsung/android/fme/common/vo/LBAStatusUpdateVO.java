/*
 * Holds a status update as plain fields with getters and setters: device id, parent device, state,
 * user id and an array of safe-zone ids. toString prints every field except deviceId, which
 * appears as a fixed placeholder, and formats the array with Arrays.toString.
 */
package com.samsung.android.fme.common.vo;

import java.util.Arrays;

public class LBAStatusUpdateVO {
    String deviceId;
    String parentDevice;
    String[] safeZoneIds;
    String state;
    String userId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getParentDevice() {
        return parentDevice;
    }

    public String[] getSafeZoneIds() {
        return safeZoneIds;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setParentDevice(String parentDevice) {
        this.parentDevice = parentDevice;
    }

    /**
     * Stores the caller's array reference, not a copy, so later changes to that array appear here.
     */
    public void setSafeZoneIds(String[] safeZoneIds) {
        this.safeZoneIds = safeZoneIds;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LBAStatusUpdateVO{parentDevice='");
        builder.append(this.parentDevice);
        builder.append('\'');
        builder.append(", deviceId=...'', state='");
        builder.append(this.state);
        builder.append('\'');
        builder.append(", userId='");
        builder.append(this.userId);
        builder.append('\'');
        builder.append(", safeZoneIds=");
        // Arrays.toString gives, for example, [z1, z2], and the text null for a null array rather
        // than the array's identity string.
        builder.append(Arrays.toString(this.safeZoneIds));
        builder.append('}');
        return builder.toString();
    }
}
