/*
 * A mutable holder for notification data: title and body text, device, location and app
 * identifiers, an event and screen id, options for ongoing notifications, a JSON argument and a
 * timestamp. Each accessor reads or writes one field with no validation, and toString gives a
 * log-friendly summary.
 */
package com.samsung.android.fmm.common.vo;

import org.json.JSONObject;

public class STNotificationVO {
    /**
     * Package-private, so code in the same package can read and write these fields directly,
     * bypassing the setters.
     */
    String screenId;
    JSONObject argument;
    String body;
    String deviceName;
    String title;
    String eventId;
    String deviceId;
    String locationId;
    String installedAppId;
    String onGoingOption;
    /**
     * The Integer fields are boxed, so null means unset and is distinct from 0; callers must check
     * for null before unboxing.
     */
    Integer onGoingDuration;
    Integer onGoingId;
    Integer remainTime;
    String foundDeviceName;
    String status;
    /**
     * Primitive, so it reads 0 until setTimeStamp is called.
     */
    long timeStamp;

    public JSONObject getArgument() {
        return argument;
    }

    public String getBody() {
        return body;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFoundDeviceName() {
        return foundDeviceName;
    }

    public String getInstalledAppId() {
        return installedAppId;
    }

    public String getLocationId() {
        return locationId;
    }

    public Integer getOnGoingDuration() {
        return onGoingDuration;
    }

    public Integer getOnGoingId() {
        return onGoingId;
    }

    public String getOnGoingOption() {
        return onGoingOption;
    }

    public Integer getRemainTime() {
        return remainTime;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getStatus() {
        return status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Keeps the given JSONObject itself, so later changes to it also show in this object and in
     * toString.
     */
    public void setArgument(JSONObject argument) {
        this.argument = argument;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFoundDeviceName(String foundDeviceName) {
        this.foundDeviceName = foundDeviceName;
    }

    public void setInstalledAppId(String installedAppId) {
        this.installedAppId = installedAppId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setOnGoingDuration(Integer onGoingDuration) {
        this.onGoingDuration = onGoingDuration;
    }

    public void setOnGoingId(Integer onGoingId) {
        this.onGoingId = onGoingId;
    }

    public void setOnGoingOption(String onGoingOption) {
        this.onGoingOption = onGoingOption;
    }

    public void setRemainTime(Integer remainTime) {
        this.remainTime = remainTime;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The device id is never printed; a fixed "..." appears in its place. A null argument
        // prints as "empty". The ongoing options, remaining time, found device name and status are
        // left out.
        return "STNotificationVO{" +
                "title='" + title + '\'' +
                ", deviceId=...'" + "'" +
                ", deviceName='" + deviceName + '\'' +
                ", locationId='" + locationId + '\'' +
                ", installedAppId='" + installedAppId + '\'' +
                ", body='" + body + '\'' +
                ", timeStamp=" + timeStamp +
                ", screenId='" + screenId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", argument='" + (argument != null ? argument.toString() : "empty") + '\'' +
                '}';
    }
}
