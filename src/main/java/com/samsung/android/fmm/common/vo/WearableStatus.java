/*
 * A Parcelable snapshot of one device's id, status, connection flag, battery, finding type and
 * connection type, filled by BaseDeviceVO.getWearableState. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them; if either order changes alone, the values
 * shift into the wrong fields.
 */
package com.samsung.android.fmm.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class WearableStatus implements Parcelable {
    String deviceId;
    int status;
    boolean isConnected;
    int battery;
    String findingType;
    String connectionType;

    public static final Creator<WearableStatus> CREATOR = new android.support.v4.media.session.a_2(23);

    /**
     * Starts with empty strings, status 0, disconnected and battery -1, the same battery value
     * getWearableState uses when no reading exists.
     */
    public WearableStatus() {
        this.deviceId = "";
        this.status = 0;
        this.isConnected = false;
        this.battery = -1;
        this.findingType = "";
        this.connectionType = "";
    }

    public WearableStatus(Parcel in) {
        this.deviceId = in.readString();
        this.status = in.readInt();
        // A boolean travels as one byte, and any non-zero byte reads as true.
        this.isConnected = in.readByte() != 0;
        this.battery = in.readInt();
        this.findingType = in.readString();
        this.connectionType = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public int getBattery() {
        return this.battery;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getFindingType() {
        return this.findingType;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setConnected(boolean connected) {
        this.isConnected = connected;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFindingType(String findingType) {
        this.findingType = findingType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Shows only the last four characters of a device id of length four or more, so "ABCDEFGH"
        // prints as "EFGH"; shorter ids print in full. deviceId must be non-null, because length()
        // is called on it.
        return "deviceId=" + (this.deviceId.length() >= 4 ? this.deviceId.substring(this.deviceId.length() - 4) : this.deviceId) + " ,  status=" + this.status + " , isConnected=" + this.isConnected + ", battery=" + this.battery + " , findingType=" + this.findingType + ", connectionType=" + this.connectionType;
    }

    /**
     * The write order is id, status, connected byte, battery, finding type and connection type,
     * matching the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeInt(this.status);
        // Writes 1 for connected and 0 for disconnected.
        dest.writeByte((byte) (this.isConnected ? 1 : 0));
        dest.writeInt(this.battery);
        dest.writeString(this.findingType);
        dest.writeString(this.connectionType);
    }
}
