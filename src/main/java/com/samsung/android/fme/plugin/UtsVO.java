/*
 * Parcelable record carried as "utsVO" in unknown-tag search reports, holding an app id, a
 * location id, end and monitoring start times, and an arguments string. FmmMessageHandler reads
 * its locationId and startMonitoringTime when reporting a failed search.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class UtsVO implements Parcelable {
    public static final Creator<UtsVO> CREATOR = new android.support.v4.media.session.a_2(21);
    private String appId;
    private String arguments;
    private long endedTime;
    private String locationId;
    private long startMonitoringTime;

    public UtsVO() {
        // Starts with empty strings and zero times, so a newly built object returns no nulls from
        // its getters.
        this("", "", 0, 0);
    }

    public UtsVO(String appId, String locationId, long endedTime, long startMonitoringTime) {
        this.appId = appId;
        this.locationId = locationId;
        this.endedTime = endedTime;
        this.startMonitoringTime = startMonitoringTime;
        // arguments is not a constructor parameter; it always starts empty and is changed only
        // through setArguments or a parcel read.
        this.arguments = "";
    }

    public UtsVO(Parcel parcel) {
        // Fills every field from the parcel, in the order writeToParcel wrote them.
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getArguments() {
        return this.arguments;
    }

    public long getEndedTime() {
        return this.endedTime;
    }

    public String getLocationId() {
        return this.locationId;
    }

    public long getStartMonitoringTime() {
        return this.startMonitoringTime;
    }

    /**
     * Reads must match writeToParcel exactly (appId, locationId, endedTime, startMonitoringTime,
     * arguments); reordering either side mixes up the fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.appId = parcel.readString();
        this.locationId = parcel.readString();
        this.endedTime = parcel.readLong();
        this.startMonitoringTime = parcel.readLong();
        this.arguments = parcel.readString();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setEndedTime(long endedTime) {
        this.endedTime = endedTime;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setStartMonitoringTime(long startMonitoringTime) {
        this.startMonitoringTime = startMonitoringTime;
    }

    public String toString() {
        return "appId=" + this.appId + " ,  locationId=" + this.locationId + ", endedTime=" + this.endedTime + ", startMonitoringTime=" + this.startMonitoringTime + ", arguments=" + this.arguments;
    }

    /**
     * Any field added here must be read at the same position in readFromParcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.appId);
        parcel.writeString(this.locationId);
        parcel.writeLong(this.endedTime);
        parcel.writeLong(this.startMonitoringTime);
        parcel.writeString(this.arguments);
    }
}
