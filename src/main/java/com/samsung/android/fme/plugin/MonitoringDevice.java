/*
 * Holds the state of one monitored device (identifiers, name, timing values and a notified flag)
 * and carries it across Android process boundaries as a Parcelable. Callers build it with the
 * field constructor, or rebuild it through CREATOR from a Parcel that writeToParcel filled, then
 * read and update fields through the accessors. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them: five strings, then five longs. privacyId is not part of the
 * parcel, so a rebuilt copy has it null.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MonitoringDevice implements Parcelable
{
    String appId;
    String locationId;
    String deviceId;
    String privateId;
    String deviceName;
    /**
     * The field constructor does not set this, so it stays 0 until setStartMonitoringTime is
     * called; unlike privacyId it is parceled.
     */
    long startMonitoringTime;
    long monitoringTime;
    boolean notified;
    long notiDisplayTime;
    long extraTimeForConnecting;

    /**
     * Never written to or read from a Parcel; it stays null until setPrivacyId is called, and a
     * copy made through CREATOR starts null again.
     */
    ArrayList<String> privacyId;

    public MonitoringDevice(String appId, String locationId, String deviceId, String privateId,
                            String deviceName, long monitoringTime, long noti_display_time, long extraTimeForConnecting) {
        this.appId = appId;
        this.locationId = locationId;
        this.deviceId = deviceId;
        this.privateId = privateId;
        this.monitoringTime = monitoringTime;
        this.deviceName = deviceName;
        // Every device built with this constructor starts unnotified.
        notified = false;
        notiDisplayTime = noti_display_time;
        this.extraTimeForConnecting = extraTimeForConnecting;
    }

    /**
     * Reads in the same order writeToParcel writes; a Parcel stores no field names, so swapping
     * two reads would shift every later value into the wrong field.
     */
    public MonitoringDevice(Parcel in) {
        appId = in.readString();
        locationId = in.readString();
        deviceId = in.readString();
        privateId = in.readString();
        deviceName = in.readString();
        startMonitoringTime = in.readLong();
        monitoringTime = in.readLong();
        // The flag travels as a long, so any non-zero value reads back as true; writeToParcel
        // writes only 1 or 0.
        notified = in.readLong() != 0;
        notiDisplayTime = in.readLong();
        extraTimeForConnecting = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(locationId);
        dest.writeString(deviceId);
        dest.writeString(privateId);
        dest.writeString(deviceName);
        dest.writeLong(startMonitoringTime);
        dest.writeLong(monitoringTime);
        dest.writeLong(notified ? 1 : 0);
        dest.writeLong(notiDisplayTime);
        dest.writeLong(extraTimeForConnecting);
    }

    /**
     * The Parcelable contract requires this static field, which Android looks up by name to
     * rebuild instances.
     */
    public static final Parcelable.Creator<MonitoringDevice> CREATOR = new Parcelable.Creator<MonitoringDevice>() {
        @Override
        public MonitoringDevice createFromParcel(Parcel in) {
            return new MonitoringDevice(in);
        }

        @Override
        public MonitoringDevice[] newArray(int size) {
            return new MonitoringDevice[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getStartMonitoringTime() {
        return startMonitoringTime;
    }

    public long getMonitoringTime() {
        return monitoringTime;
    }

    public boolean isNotified() {
        return notified;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show in this object.
     */
    public ArrayList<String> getPrivacyId() {
        return privacyId;
    }

    public long getNotiDisplayTime() {
        return notiDisplayTime;
    }

    public long getExtraTimeForConnecting() {
        return extraTimeForConnecting;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStartMonitoringTime(long startMonitoringTime) {
        this.startMonitoringTime = startMonitoringTime;
    }

    public void setMonitoringTime(long monitoringTime) {
        this.monitoringTime = monitoringTime;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setPrivacyId(ArrayList<String> privacyId) {
        this.privacyId = privacyId;
    }

    public void setNotiDisplayTime(long notiDisplayTime) {
        this.notiDisplayTime = notiDisplayTime;
    }

    public void setExtraTimeForConnecting(long extraTimeForConnecting) {
        this.extraTimeForConnecting = extraTimeForConnecting;
    }

    @Override
    public String toString() {
        // The string never contains the deviceId value or the privacyId entries: deviceId prints
        // as a fixed placeholder and privacyId only as its size, 0 when null.
        return "appId:" + this.appId + ", locationId:" + this.locationId + ", deviceId:..." +
                ", privateId:" + this.privateId + ", deviceName:" + this.deviceName +
                ", startMonitoringTime:" + this.startMonitoringTime +
                ", monitoringTime:" + this.monitoringTime +
                ", notified:" + this.notified +
                ", long notiDisplayTime:" + this.notiDisplayTime +
                ", extraTimeForConnecting : " + this.extraTimeForConnecting +
                ", privacyId:" + ((this.privacyId != null) ? this.privacyId.size() : 0);
    }
}
