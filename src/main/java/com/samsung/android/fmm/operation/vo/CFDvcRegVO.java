/*
 * Plain holder for device registration values: user and device ids, device type, client and SDK
 * versions, model name, region, an update flag, an e2e flag, key material (iv, public, private and
 * secret keys, private id) and a PolicyVO. Every field except policy is a string. Each field has a
 * getter and a setter that check nothing, so any field may be null. toString builds a summary for
 * logs.
 */
package com.samsung.android.fmm.operation.vo;

import app.location.MiscUtils;

import com.samsung.android.fmm.common.vo.PolicyVO;

public class CFDvcRegVO {
    String clientVersion;
    String deviceId;
    String deviceType;
    String e2eFlag;
    /**
     * Kept as a string, not a boolean, so its accepted values are whatever callers set.
     */
    String isUpdate;
    String iv;
    String modelName;
    /**
     * The only field that is not a string.
     */
    PolicyVO policy;
    String privateId;
    String privateKey;
    String publicKey;
    String region;
    String sdkVersion;
    String secretKey;
    String userId;

    public String getClientVersion() {
        return this.clientVersion;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getE2eFlag() {
        return this.e2eFlag;
    }

    public String getIsUpdate() {
        return this.isUpdate;
    }

    public String getIv() {
        return this.iv;
    }

    public String getModelName() {
        return this.modelName;
    }

    public PolicyVO getPolicy() {
        return this.policy;
    }

    public String getPrivateId() {
        return this.privateId;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getRegion() {
        return this.region;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * No setter validates, trims or converts its value; each stores the reference it is given.
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setE2eFlag(String e2eFlag) {
        this.e2eFlag = e2eFlag;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setPolicy(PolicyVO policyVO) {
        this.policy = policyVO;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * deviceId and secretKey are printed only as "...". iv, publicKey, privateKey, privateId, e2eFlag and policy
     * are left out. Any null field that is included prints as "null".
     */
    @Override
    public String toString() {
        // Fields are written in the order userId, deviceType, clientVersion, sdkVersion,
        // modelName, isUpdate, region, each inside single quotes; for example, userId "u1" starts
        // the text as CFDvcRegVO{userId='u1', deviceId=...'', deviceType='.
        StringBuilder sb = new StringBuilder("CFDvcRegVO{userId='");
        sb.append(this.userId);
        // The deviceId literal ends in two quotes, so the text reads deviceId=...'' and no id
        // value is written.
        sb.append("', deviceId=...'', deviceType='");
        sb.append(this.deviceType);
        sb.append("', clientVersion='");
        sb.append(this.clientVersion);
        sb.append("', sdkVersion='");
        sb.append(this.sdkVersion);
        sb.append("', modelName='");
        sb.append(this.modelName);
        sb.append("', secretKey='");
        // The literal "..." is written in place of the field, so putting secretKey here would
        // write the secret key into every log that prints this object.
        sb.append("...");
        sb.append("', isUpdate='");
        sb.append(this.isUpdate);
        sb.append("', region='");
        // The builder, region and the closing "'}" go to MiscUtils.appendTwoStrings, and its
        // return value is the method's result.
        return MiscUtils.appendTwoStrings(sb, this.region, "'}");
    }
}
