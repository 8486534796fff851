/*
 * Holds a device ID, a result string and code, a coordinate pair, a point count, a safe place ID
 * and name, and an arguments string, and carries them across an Android Parcel. readFromParcel,
 * called by the Parcel constructor, reads the nine fields in the order writeToParcel writes them,
 * so the two methods must change together.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class LBASPRVO implements Parcelable {
    private String deviceId;
    private String result;
    private int resultCode;
    private double latitude;
    private double longitude;
    private int numOfPoint;
    private String safePlaceId;
    private String safePlaceName;
    private String arguments;

    /**
     * Android looks up this static field by name when it rebuilds LBASPRVO objects from a Parcel.
     */
    public static final Creator<LBASPRVO> CREATOR = new android.support.v4.media.session.a_2(15);

    public LBASPRVO() {
        this("");
    }

    /**
     * Sets the coordinates to 0.0, the count to 0 and the text fields to empty strings, but leaves
     * result null and resultCode 0 until their setters are called.
     */
    public LBASPRVO(String deviceId) {
        this.deviceId = deviceId;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.numOfPoint = 0;
        this.safePlaceId = "";
        this.safePlaceName = "";
        this.arguments = "";
    }

    public LBASPRVO(Parcel parcel) {
        readFromParcel(parcel);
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNumOfPoint() {
        return numOfPoint;
    }

    public String getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSafePlaceId() {
        return safePlaceId;
    }

    public String getSafePlaceName() {
        return safePlaceName;
    }

    /**
     * Strings, ints and doubles are interleaved, so reading one field out of order would shift
     * every later read and misread the raw values, not just swap two fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.result = parcel.readString();
        this.resultCode = parcel.readInt();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.numOfPoint = parcel.readInt();
        this.safePlaceId = parcel.readString();
        this.safePlaceName = parcel.readString();
        this.arguments = parcel.readString();
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNumOfPoint(int numOfPoint) {
        this.numOfPoint = numOfPoint;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSafePlaceId(String safePlaceId) {
        this.safePlaceId = safePlaceId;
    }

    public void setSafePlaceName(String safePlaceName) {
        this.safePlaceName = safePlaceName;
    }

    /**
     * Replaces the device ID with a fixed placeholder and leaves out result and resultCode; for
     * latitude 37.5 and longitude 127.0 the location part reads location[37.5, 127.0].
     */
    @Override
    public String toString() {
        return "deviceId=..." + ", location[" + this.latitude + ", " + this.longitude + "]" + ", numOfPoint=" + this.numOfPoint + ", spLocation[" + this.safePlaceName + ", " + this.safePlaceId + "]," + ", arguments=" + this.arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.deviceId);
        parcel.writeString(this.result);
        parcel.writeInt(this.resultCode);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.numOfPoint);
        parcel.writeString(this.safePlaceId);
        parcel.writeString(this.safePlaceName);
        parcel.writeString(this.arguments);
    }
}
