/*
 * Holds an FMM server's region, device id, compatible version, URL and a map of supported entries.
 * It writes these values to a Parcel and prints them as a JSON-style string with the device id
 * masked. A static helper maps a region code to a server address.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonMapper;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FmmServerInfo implements Parcelable {
    public static final Parcelable.Creator<FmmServerInfo> CREATOR = new android.support.v4.media.session.a_2(12);
    public String compatibleVersion;
    public String deviceId;
    public String fmmServerUrl;
    public String region;
    /**
     * Keys and values must be Strings, because writeToParcel casts both.
     */
    public HashMap supported;

    public static String getServerUrl(String region) {
        char index;
        // region must not be null, since a switch on a null String throws NullPointerException.
        switch (region) {
            case "PRD-EU":
                index = 5;
                break;
            case "PRD-US":
                index = 4;
                break;
            case "STG-EU":
                index = 1;
                break;
            case "STG-US":
                index = 0;
                break;
            case "DEV-EU":
                index = 3;
                break;
            case "DEV-US":
                index = 2;
                break;
            default:
                index = 65535;
                break;
        }
        // Only STG-US, STG-EU, DEV-US and DEV-EU get their own addresses; PRD-US (index 4), PRD-EU
        // (5) and any unknown code fail every test in the chain and get the last, fallback
        // address.
        return index != 0 ? index != 1 ? index != 2 ? index != 3 ? "https://locator.example" : "https://dev-locator.example" : "https://dev-us-locator.example" : "https://stg-locator.example" : "https://stg-us-locator.example";
    }

    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        // supported is serialized to JSON first and embedded as a quoted value, while deviceId
        // passes through LogUtils.maskValue before being added.
        String supportedJson = new JsonMapper().toJson(this.supported);
        String region = this.region;
        String deviceId = this.deviceId;
        return "{\"fmmServerRgn\":\"" + region + "\",\"deviceId\":\"" + LogUtils.maskValue(deviceId) + "\",\"compatibleVersion\":\"" + this.compatibleVersion + "\",\"fmmServerUrl\":\"" + this.fmmServerUrl + "\",\"supported\":\"" + supportedJson + "\"}";
    }

    /**
     * The order is region, deviceId, compatibleVersion, then the entry count followed by each key
     * and value; any reader must follow the same order, and supported must not be null.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.region);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.compatibleVersion);
        HashMap hashMap = this.supported;
        int size = hashMap.size();
        parcel.writeInt(size);
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            parcel.writeString((String) entry.getKey());
            parcel.writeString((String) entry.getValue());
        }
    }
}
