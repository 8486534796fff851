/*
 * Holds a device id, a push type and a registration id as strings. Only deviceId has a getter; the
 * other two are set here and printed by toString.
 */
package com.samsung.android.fmm.operation.vo;

import app.location.MiscUtils;

public class MGRegionCheckVO {
    String deviceId;

    String pushType;

    String registrationId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public String toString() {
        // The device id is never printed: the literal shows deviceId=...'' in its place, followed
        // by registrationId and pushType in single quotes.
        StringBuilder sb = new StringBuilder("MGRegionCheckVO{deviceId=...'', registrationId='");
        sb.append(this.registrationId);
        sb.append("', pushType='");
        return MiscUtils.appendTwoStrings(sb, this.pushType, "'}");
    }
}
