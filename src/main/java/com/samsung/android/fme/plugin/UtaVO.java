package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unknown Tag value class
 */
public class UtaVO implements Parcelable {

    /**
     * Required by Parcelable. It rebuilds through the parcel constructor, so every field comes
     * from readFromParcel.
     */
    public static final Creator<UtaVO> CREATOR = new Creator<UtaVO>() {

        public UtaVO createFromParcel(Parcel parcel) {
            return new UtaVO(parcel);
        }

        public UtaVO[] newArray(int i) {
            return new UtaVO[i];
        }
    };

    /**
     * Arguments information in String format
     */
    private String arguments;

    /**
     * Device created time
     */
    private long createdTime;

    /**
     * Latitude
     */
    private double latitude;

    /**
     * Longitude
     */
    private double longitude;

    /**
     * Device name
     */
    private String name;

    /**
     * Privacy Id
     */
    private String privacyId;

    /**
     * Service Data
     */
    private String serviceData;

    /**
     * Create unknown tag VO
     */
    public UtaVO() {
        // Default instance with empty strings, a createdTime of 0, and coordinates of 0.0.
        this("", "", "", 0, 0, 0, "");
    }

    /**
     * Create unknown tag VO with specified data.
     *
     * @param privacyId   Privacy Id
     * @param serviceData Service Data
     * @param name        Device name
     * @param createdTime Device created time
     * @param latitude    Latitude
     * @param longitude   Longitude
     * @param arguments   Arguments in String format
     */
    public UtaVO(String privacyId, String serviceData, String name, long createdTime, double latitude, double longitude, String arguments) {
        this.privacyId = privacyId;
        this.serviceData = serviceData;
        this.name = name;
        this.createdTime = createdTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.arguments = arguments;
    }

    /**
     * Parcel to UTAVO
     *
     * @param parcel parcel data
     */
    public UtaVO(Parcel parcel) {
        // All fields come from the parcel, so the parcel must have been written by writeToParcel.
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arguments information in String format
     *
     * @return String arguments
     */
    public String getArguments() {
        return arguments;
    }


    /**
     * @return the createdTime
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Get latitude
     *
     * @return latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Get longitude
     *
     * @return longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Get device name
     *
     * @return device name
     */
    public String getName() {
        return name;
    }

    /**
     * Get privacy ID
     *
     * @return privacy ID
     */
    public String getPrivacyId() {
        return privacyId;
    }

    /**
     * Get service Data
     *
     * @return service Data
     */
    public String getServiceData() {
        return serviceData;
    }

    /**
     * Update UTA data from parcel
     *
     * @param parcel parcel
     */
    public void readFromParcel(Parcel parcel) {
        // Reads must follow writeToParcel exactly: three strings, a long, two doubles, then
        // arguments. A mismatch shifts every later field.
        privacyId = parcel.readString();
        serviceData = parcel.readString();
        name = parcel.readString();
        createdTime = parcel.readLong();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        arguments = parcel.readString();
    }

    /**
     * Update arguments data
     *
     * @param arguments arguments
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * @param createdTime the createdTime to set
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Update latitude
     *
     * @param latitude latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Update longitude
     *
     * @param longitude longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Update device name
     *
     * @param name device name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Update privacy ID
     *
     * @param privacyId privacy ID
     */
    public void setPrivacyId(String privacyId) {
        this.privacyId = privacyId;
    }

    /**
     * Update service data.
     *
     * @param serviceData Service Data
     */
    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    @Override
    public String toString() {
        // Prints every field, including identifiers and coordinates, in declaration order from
        // privacyId to arguments.
        return "privacyId="
                + privacyId
                + ", serviceData="
                + serviceData
                + ", name="
                + name
                + ", createdTime="
                + createdTime
                + ", latitude="
                + latitude
                + ", longitude="
                + longitude
                + ", arguments="
                + arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format readFromParcel expects. A field added here must be added
        // at the same place there.
        parcel.writeString(privacyId);
        parcel.writeString(serviceData);
        parcel.writeString(name);
        parcel.writeLong(createdTime);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(arguments);
    }

}
