/*
 * Holds registration data for a device: instance id, a registration flag, IMEI, type, package
 * version, a global-device flag that starts true, and an update flag. The other strings start
 * empty instead of null. toString builds a log line that masks the IMEI and shows the instance id
 * only as its length.
 */
package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;

public class MgVO {

    private String instanceId = "";
    private boolean mgRegi = false;
    private String imei = "";
    private String type = "";
    private boolean isGlobalDvc = true;
    private String pkgVersion = "";
    private boolean update;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isMGregi() {
        return mgRegi;
    }

    public void setIsMGregi(boolean regi) {
        this.mgRegi = regi;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public boolean isGlobalDvc() {
        return isGlobalDvc;
    }

    public void setGlobalDvc(boolean isGlobalDvc) {
        this.isGlobalDvc = isGlobalDvc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPkgVersion() {
        return pkgVersion;
    }

    public void setPkgVersion(String pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    public String toString(){
        String mIMEI = imei;
        if (!TextUtils.isEmpty(imei)) {
            // Masking depends on the number of colon-separated parts. Six parts keep only the
            // fifth and sixth, so "a:b:c:d:12:34" prints "*******1234". Two parts keep the first
            // part and the second half of the second, so "ab:123456" prints "ab:*******456". Any
            // other form keeps the second half of the whole string.
            int len = imei.split(":").length;
            if (len == 6) {
                String[] tokens = imei.split(":");
                mIMEI = "*******" + tokens[4] + tokens[5];
            } else if (len == 2) {
                String[] tokens = imei.split(":");
                String firstPart = tokens[0];
                String secondPart = tokens[1];
                mIMEI = firstPart + ":*******" + secondPart.substring(secondPart.length() / 2);
            } else {
                mIMEI = "******" + imei.substring(imei.length() / 2);
            }
        }
        return "type : "+ (TextUtils.isEmpty(type)? "": type) + " imei : "+ mIMEI + " instanceId : "+(TextUtils.isEmpty(instanceId)? "": instanceId.length()) + " server regi : " + mgRegi + " isGlobalDvc : " + isGlobalDvc;
    }
}
