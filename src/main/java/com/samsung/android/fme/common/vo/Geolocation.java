/*
 * Holds one location sample as mutable bean properties: coordinates, accuracy, heading, speed,
 * RSSI, battery and method as strings, a long timestamp, a validity flag, and two org.json
 * JSONObject payloads. Accessors only read and write fields, with no parsing, range checks or
 * copying.
 */
package com.samsung.android.fme.common.vo;

import org.json.JSONObject;

public class Geolocation {
    private String accuracy;
    private String battery;
    /**
     * The getter and setter pass the same JSONObject reference, so edits made through either are
     * shared with the caller; seData behaves the same way.
     */
    private JSONObject exData;
    private String heading;
    /**
     * Coordinates are kept as strings, so no numeric range is enforced here.
     */
    private String latitude;
    private String longitude;
    private String method;
    private String rssi;
    private JSONObject seData;
    private String speed;
    /**
     * Primitive, so it reads 0 until set; this class fixes no unit for it.
     */
    private long timeStamp;
    /**
     * Defaults to false, so a sample reads as not valid until setValid(true) is called.
     */
    private boolean valid;


    public String getAccuracy() {
        return this.accuracy;
    }

    public String getBattery() {
        return this.battery;
    }


    public JSONObject getExData() {
        return this.exData;
    }

    public String getHeading() {
        return this.heading;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMethod() {
        return this.method;
    }

    public String getRssi() {
        return this.rssi;
    }


    public JSONObject getSeData() {
        return this.seData;
    }

    public String getSpeed() {
        return this.speed;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public boolean isValid() {
        return this.valid;
    }


    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }


    public void setExData(JSONObject exData) {
        this.exData = exData;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }


    public void setSeData(JSONObject seData) {
        this.seData = seData;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
