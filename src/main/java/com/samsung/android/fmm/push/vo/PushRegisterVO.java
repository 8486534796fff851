/*
 * Holds the fields of a push registration record behind plain getters and setters, and renders
 * them for logs. Two things differ from plain field access. Setting the client version also sets
 * the PCW client version. toString shortens or encodes some values instead of printing them whole.
 */
package com.samsung.android.fmm.push.vo;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PushRegisterVO
{
    /**
     * Each field stays null, or 0 for the two ints, until its setter runs; nothing here checks or
     * converts values.
     */
    private String registrationId;
    private String deviceId;
    private int deviceType;
    private String simSlotCount;
    private String pushType;
    private String clientType;
    private String clientVersion;
    private String pcwClientVersion;
    private String backupList;
    private String knoxBnr;
    private String dvcBrandName;
    private String dvceInfoEtc;
    private String emgcYn;
    private int activation;
    private String isUpdate;
    private String fmmLite;
    private String dvcNickName;
    private String modelName;
    private String dvceCode;

    public int getActivation()
    {
        return this.activation;
    }

    public String getBackupList()
    {
        return this.backupList;
    }

    public String getClientType()
    {
        return this.clientType;
    }

    public String getClientVersion()
    {
        return this.clientVersion;
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public int getDeviceType()
    {
        return this.deviceType;
    }

    public String getDvcBrandName()
    {
        return this.dvcBrandName;
    }

    public String getDvcNickName()
    {
        return this.dvcNickName;
    }

    public String getDvceCode()
    {
        return this.dvceCode;
    }

    public String getDvceInfoEtc()
    {
        return this.dvceInfoEtc;
    }

    public String getEmgcYn()
    {
        return this.emgcYn;
    }

    public String getFmmLite()
    {
        return this.fmmLite;
    }

    public String getIsUpdate()
    {
        return this.isUpdate;
    }

    public String getKnoxBnr()
    {
        return this.knoxBnr;
    }

    public String getModelName()
    {
        return this.modelName;
    }

    public String getPcwClientVersion()
    {
        return this.pcwClientVersion;
    }

    public String getPushType()
    {
        return this.pushType;
    }

    public String getRegistrationId()
    {
        return this.registrationId;
    }

    public String getSimSlotCount()
    {
        return this.simSlotCount;
    }

    public void setActivation(int activation)
    {
        this.activation = activation;
    }

    public void setBackupList(String backupList)
    {
        this.backupList = backupList;
    }

    public void setClientType(String clientType)
    {
        this.clientType = clientType;
    }

    /**
     * Also overwrites pcwClientVersion, so setPcwClientVersion must come after this call when the
     * two should differ; a later setClientVersion resets it again.
     */
    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
        this.pcwClientVersion = clientVersion;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setDvcBrandName(String dvcBrandName)
    {
        this.dvcBrandName = dvcBrandName;
    }

    public void setDvcNickName(String dvcNickName)
    {
        this.dvcNickName = dvcNickName;
    }

    public void setDvceCode(String dvceCode)
    {
        this.dvceCode = dvceCode;
    }

    public void setDvceInfoEtc(String dvceInfoEtc)
    {
        this.dvceInfoEtc = dvceInfoEtc;
    }

    public void setEmgcYn(String emgcYn)
    {
        this.emgcYn = emgcYn;
    }

    public void setFmmLite(String fmmLite)
    {
        this.fmmLite = fmmLite;
    }

    public void setIsUpdate(String isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public void setKnoxBnr(String knoxBnr)
    {
        this.knoxBnr = knoxBnr;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    public void setPcwClientVersion(String pcwClientVersion)
    {
        this.pcwClientVersion = pcwClientVersion;
    }

    public void setPushType(String pushType)
    {
        this.pushType = pushType;
    }

    public void setRegistrationId(String registrationId)
    {
        this.registrationId = registrationId;
    }

    public void setSimSlotCount(String simSlotCount)
    {
        this.simSlotCount = simSlotCount;
    }

    @Override
    public String toString()
    {
        // Builds multi-line log text. registrationId is cut to its first ten characters, and
        // Math.min keeps a 4-character id whole so substring never runs past the end. The device
        // id is encoded with flag 2, Base64.NO_WRAP, which adds no line break, and an empty or
        // null id is printed unchanged.
        StringBuilder builder = new StringBuilder("RegisterVO{");
        builder.append("registrationId=" + (this.registrationId != null
                ? this.registrationId.substring(0, Math.min(10, this.registrationId.length())) : null));
        // The device id is logged Base64-encoded, not in plain text
        builder.append("\n deviceId=" + (!TextUtils.isEmpty(this.deviceId)
                ? Base64.encodeToString(this.deviceId.getBytes(StandardCharsets.UTF_8), 2) : this.deviceId));
        builder.append("\n deviceType=" + this.deviceType);
        builder.append(" simSlotCount=" + this.simSlotCount);
        builder.append("\n pushType=" + this.pushType);
        builder.append("\n clientType=" + this.clientType);
        builder.append("\n clientVersion=" + this.clientVersion);
        builder.append("\n pcwClientVersion=" + this.pcwClientVersion);

        // backupList is reported by its length only, so a 250-character list prints as
        // backupList=250, and a null list prints as the text null.
        builder.append("\n backupList=" + (this.backupList != null ? Integer.valueOf(this.backupList.length()) : "null"));
        builder.append("\n knoxBnr=" + this.knoxBnr);
        builder.append("\n dvcBrandName=" + this.dvcBrandName);
        builder.append("\n dvceInfoEtc=" + this.dvceInfoEtc);
        builder.append("\n emgcYn=" + this.emgcYn);
        // activation and deviceType are ints, so an unset value prints as 0 rather than null.
        builder.append("\n activation=" + this.activation);
        builder.append("\n isUpdate=" + this.isUpdate);

        builder.append("\n fmmLite=" + this.fmmLite);
        builder.append("\n dvcNickName= " + this.dvcNickName);
        builder.append("\n modelName= " + this.modelName);
        builder.append("\n dvceCode= " + this.dvceCode);

        builder.append("\n}");

        return builder.toString();
    }
}
