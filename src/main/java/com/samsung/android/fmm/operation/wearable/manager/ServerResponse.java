/*
 * Holds one parsed server reply and classifies it by HTTP status plus result code. Each predicate
 * checks httpStatus for null first, so the Integer comparison never unboxes null, and a missing
 * status makes all three predicates false.
 */
package com.samsung.android.fmm.operation.wearable.manager;

import org.json.JSONObject;

public class ServerResponse {

    String code;
    JSONObject data;
    Integer httpStatus;
    /**
     * Public and without a setter, unlike the other fields, so it is assigned directly.
     */
    public String lostMsg;
    private String deviceName;
    private String extra;

    public String getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getHttpStatus() {
        return httpStatus;
    }

    public String getLostMsg() {
        return lostMsg;
    }

    /**
     * Matches 403 with a code of Forbidden in any letter case, while the other two predicates
     * require an exact code.
     */
    public boolean isLostModeEnabledResponse() {
        return getHttpStatus() != null
                && getHttpStatus() == 403
                && "Forbidden".equalsIgnoreCase(getCode());
    }

    public boolean isNotEnableLostModeResponse() {
        return getHttpStatus() != null
                && getHttpStatus() == 204
                && "No Data".equals(getCode());
    }

    public boolean isSuccess() {
        return getHttpStatus() != null && getHttpStatus() == 200 && "OK".equals(getCode());
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHttpStatus(Integer httpStatus) {
        this.httpStatus = httpStatus;
    }

    @Override
    public String toString() {
        return "httpStatus : " + httpStatus
                + ", code : " + code
                + ", lostMsg : " + lostMsg
                + ", extra : " + extra
                + ", deviceName : " + deviceName
                + ", data : " + data;
    }
}
