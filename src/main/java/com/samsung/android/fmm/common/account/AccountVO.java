/*
 * Holds one account's session and device details as a serializable value object with plain getters
 * and setters, plus two checks and a masked text form. isValid decides whether the record is
 * usable by requiring eight of the string fields to be non-empty, isAnonymous reads a marker
 * inside the user id, and toString shortens or encodes the identifying fields so they can be
 * logged.
 */
package com.samsung.android.fmm.common.account;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

@SuppressWarnings("WeakerAccess")
public class AccountVO implements Serializable
{
    private String accessToken;
    private String authCode;
    private String authServerUrl;
    private String birthday;
    private String cntCode;
    private String deviceId;
    private String email;
    private String mcc;
    private boolean remoteControl;
    private String serverUrl;
    private String userId;

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getAuthCode()
    {
        return authCode;
    }

    public String getAuthServerUrl()
    {
        return authServerUrl;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public String getCntCode()
    {
        return cntCode;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getEmail()
    {
        return email;
    }

    public String getMcc()
    {
        return mcc;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public String getUserId()
    {
        return userId;
    }

    /**
     * A null userId yields false. The match is case-sensitive and may sit anywhere in the id, so
     * an id of "xAnonymousy" also counts.
     */
    public boolean isAnonymous()
    {
        return userId != null && userId.contains("Anonymous");
    }

    public boolean isRemoteControl()
    {
        return remoteControl;
    }

    /**
     * authCode, birthday and remoteControl are not checked, so a record missing only those still
     * counts as valid. A field holding only spaces passes, since TextUtils.isEmpty tests only for
     * null or zero length.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(deviceId) &&
                !TextUtils.isEmpty(userId) &&
                !TextUtils.isEmpty(cntCode) &&
                !TextUtils.isEmpty(email) &&
                !TextUtils.isEmpty(serverUrl) &&
                !TextUtils.isEmpty(mcc) &&
                !TextUtils.isEmpty(accessToken) &&
                !TextUtils.isEmpty(authServerUrl);
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setAuthCode(String authCode)
    {
        this.authCode = authCode;
    }

    public void setAuthServerUrl(String authServerUrl)
    {
        this.authServerUrl = authServerUrl;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public void setCntCode(String cntCode)
    {
        this.cntCode = cntCode;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setMcc(String mcc)
    {
        this.mcc = mcc;
    }

    public void setRemoteControl(boolean remoteControl)
    {
        this.remoteControl = remoteControl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        // If any step in the chain throws, the exception is logged and the result becomes
        // "Unknown". For example, substring throws on a userId shorter than five characters, and
        // getBytes throws on a null email.
        try
        {
            StringBuilder stringBuilder = new StringBuilder();
            // userId shows only its first five characters. deviceId shows its last five, or just
            // its length when it has five or fewer ("ABC" prints as "3", "1234567890" as "67890").
            // birthday shows only its length, and email is Base64 of its UTF-8 bytes.
            return stringBuilder.append("AccountVO{")
                    .append("userId='")
                    .append(TextUtils.isEmpty(userId) ? "empty" : userId.substring(0, 5))
                    .append("', ")
                    .append("deviceId='")
                    .append(TextUtils.isEmpty(deviceId) ? "empty" : deviceId.length() > 5 ? deviceId.substring(deviceId.length() - 5) : String.valueOf(deviceId.length()))
                    .append("', ")
                    .append("cntCode='")
                    .append(cntCode)
                    .append("', ")
                    .append(Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                    .append("', ")
                    .append("serverUrl='")
                    .append(serverUrl)
                    .append("', ")
                    .append("mcc='")
                    .append(mcc)
                    .append("', ")
                    .append("birthday='")
                    .append(TextUtils.isEmpty(birthday) ? "empty" : birthday.length())
                    .append("', ")
                    .append("remoteControl=")
                    .append(remoteControl)
                    .append("}").toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only from the catch block, since the try returns directly on success.
        return "Unknown";
    }
}
