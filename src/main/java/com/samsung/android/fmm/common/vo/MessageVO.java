/*
 * Carries one message and its routing data: ids of the message, device, sub-device and user, type
 * strings, an error code, an operation name and extra, and a flag for including location. The copy
 * constructor duplicates the identity, content and flag fields from another message. toString
 * prints the fields but shows the user and device ids only as their lengths.
 */
package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class MessageVO implements Serializable {

    private String msgId, msg, type, clientType, errorCode, deviceId, subDeviceId;
    private boolean isIncludeLocOprt;
    private String opName, opExtra;
    private String userId;
    private String deviceType;

    /**
     * Copies nine fields; opName, opExtra and deviceType are not copied and stay null in the new
     * message. The argument must be non-null.
     */
    public MessageVO(MessageVO msgVO) {
        super();
        this.msgId = msgVO.getMsgId();
        this.msg = msgVO.getMsg();
        this.type = msgVO.getType();
        this.clientType = msgVO.getClientType();
        this.errorCode = msgVO.getErrorCode();
        this.isIncludeLocOprt = msgVO.isIncludeLocOprt();
        this.subDeviceId = msgVO.getSubDeviceId();
        this.deviceId = msgVO.getDeviceId();
        this.userId = msgVO.getUserId();
    }

    public MessageVO() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpExtra() {
        return opExtra;
    }

    public void setOpExtra(String opExtra) {
        this.opExtra = opExtra;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Private, so only the copy constructor reads the flag; other classes can set it but not read
     * it.
     */
    private boolean isIncludeLocOprt() {
        return isIncludeLocOprt;
    }

    public void setIncludeLocOprt(boolean includeLocOprt) {
        isIncludeLocOprt = includeLocOprt;
    }

    @Override
    public String toString() {
        // userId and deviceId appear only as their lengths, or as "Empty" when null or empty, so
        // their values stay out of the log text; for example, a 16-character deviceId prints as
        // 16.
        return "MessageVO{" +
                ", msgId='" + msgId + '\'' +
                "\n, msg='" + msg + '\'' +
                "\n, type='" + type + '\'' +
                "\n, clientType='" + clientType + '\'' +
                "\n, errorCode='" + errorCode + '\'' +
                "\n, subDeviceId='" + subDeviceId + '\'' +
                "\n, isIncludeLocOprt=" + isIncludeLocOprt + '\'' +
                "\n, opName=" + opName + '\'' +
                "\n, opExtra=" + opExtra + '\'' +
                "\n, userId=" + (TextUtils.isEmpty(userId) ? "Empty" : userId.length()) + '\'' +
                "\n, deviceId=" + (!TextUtils.isEmpty(deviceId) ? deviceId.length() : "Empty") + '\'' +
                "\n}";
    }
}
