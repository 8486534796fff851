/*
 * Holds a device ID, a parent device ID, a state string and an arguments string, and carries them
 * across an Android Parcel, with readFromParcel mirroring writeToParcel in field order.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class LBAStateVO implements Parcelable {
    private String deviceId;
    private String parentDeviceId;
    private String lbaState;
    private String arguments;

    public static final Parcelable.Creator<LBAStateVO> CREATOR = new android.support.v4.media.session.a_2(16);

    /**
     * All four fields start as empty strings, because the three-argument constructor also sets
     * arguments to empty.
     */
    public LBAStateVO() {
        this("", "", "");
    }

    public LBAStateVO(String deviceId, String parentDeviceId, String lbaState) {
        this.deviceId = deviceId;
        this.parentDeviceId = parentDeviceId;
        this.lbaState = lbaState;
        this.arguments = "";
    }

    public LBAStateVO(Parcel in) {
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

    public String getLBAState() {
        return lbaState;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    /**
     * Fields are read in the order deviceId, parentDeviceId, lbaState, arguments, matching
     * writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.parentDeviceId = parcel.readString();
        this.lbaState = parcel.readString();
        this.arguments = parcel.readString();
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLBAState(String lbaState) {
        this.lbaState = lbaState;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    /**
     * Shows only the last four characters of deviceId when it has at least four, and otherwise the
     * whole value: ABCDEF12 prints as EF12 and AB1 as AB1.
     */
    @Override
    public String toString() {
        return "deviceId=" + (this.deviceId.length() >= 4 ? this.deviceId.substring(this.deviceId.length() - 4) : this.deviceId) + ", parentDeviceId=" + this.parentDeviceId + ", lbaState=" + this.lbaState + ", arguments=" + this.arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.deviceId);
        parcel.writeString(this.parentDeviceId);
        parcel.writeString(this.lbaState);
        parcel.writeString(this.arguments);
    }
}
