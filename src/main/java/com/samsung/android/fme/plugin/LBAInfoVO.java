/*
 * Holds identifiers for a device, its parent device, a location, a list of safe zones and a
 * saGuid, plus a free-form arguments string, and carries them across an Android Parcel. The
 * no-argument and six-argument constructors start arguments as an empty string. The Parcel
 * constructor fills every field through readFromParcel, which must mirror writeToParcel field for
 * field.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class LBAInfoVO implements Parcelable {
    private String deviceId;
    private String parentDeviceId;
    private String locationId;
    private String[] safeZoneIds;
    private String saGuid;
    private String arguments;

    public static final Creator<LBAInfoVO> CREATOR = new android.support.v4.media.session.a_2(14);

    /**
     * Defaults use empty strings and a zero-length array, so every getter returns non-null until a
     * setter or a parcel read replaces a value.
     */
    public LBAInfoVO() {
        this("", "", "", new String[0], "", "");
    }

    public LBAInfoVO(String deviceId, String parentDeviceId, String locationId, String[] safeZoneIds, String subscription, String saGuid) {
        this.deviceId = deviceId;
        this.parentDeviceId = parentDeviceId;
        this.locationId = locationId;
        this.safeZoneIds = safeZoneIds;
        this.saGuid = saGuid;
        this.arguments = "";
    }

    public LBAInfoVO(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArguments() {
        return arguments;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    public String getSaGuid() {
        return saGuid;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object
     * and in the next parcel write.
     */
    public String[] getSafeZoneIds() {
        return safeZoneIds;
    }

    /**
     * The order deviceId, parentDeviceId, locationId, safeZoneIds, saGuid, arguments must match
     * writeToParcel exactly; a null array written there comes back as null here.
     */
    public void readFromParcel(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.parentDeviceId = parcel.readString();
        this.locationId = parcel.readString();
        this.safeZoneIds = parcel.createStringArray();
        this.saGuid = parcel.readString();
        this.arguments = parcel.readString();
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setSaGuid(String saGuid) {
        this.saGuid = saGuid;
    }

    public void setSafeZoneIds(String[] safeZoneIds) {
        this.safeZoneIds = safeZoneIds;
    }

    @Override
    public String toString() {
        return "deviceId=..., parentDeviceId=" + parentDeviceId + ", locationId=" + locationId + ", safeZoneIds=" + Arrays.toString(safeZoneIds) + ", saGuid=" + saGuid + ", arguments=" + arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.deviceId);
        parcel.writeString(this.parentDeviceId);
        parcel.writeString(this.locationId);
        parcel.writeStringArray(this.safeZoneIds);
        parcel.writeString(this.saGuid);
        parcel.writeString(this.arguments);
    }
}
