/*
 * Carries one push delivery report, with message id, device id, push type and error code filled
 * through setters and read back for logging.
 */
package com.samsung.android.fmm.push.vo;

import com.samsung.android.fmm.common.util.LogUtils;

import java.io.Serializable;

public class DeliveryReportVO implements Serializable
{
    /**
     * Message id and push type have setters but no getters, so they are read back only through
     * toString.
     */
    private String messageId;
    private String deviceId;
    private String pushType;
    private String errorCode;

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public String getErrorCode()
    {
        return this.errorCode;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    public void setPushType(String pushType)
    {
        this.pushType = pushType;
    }

    @Override
    public String toString()
    {
        // Only the device id is masked; the other fields are printed as they are, with null shown
        // as null.
        return "messageId : " + this.messageId + " deviceId : " + LogUtils.maskValue(this.deviceId) + " pushType : " + this.pushType + " errorCode : " + this.errorCode;
    }
}
