/*
 * Holds a token and its expiry time; expiredTime is a primitive long that reads 0 until set.
 */
package com.samsung.android.fmm.common.vo;

public class TrackerAuthResponseVO {
    String token;
    long expiredTime;

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getToken() {
        return token;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
