/*
 * Holds one zone-update response: an HTTP status, a code string, Base64-encoded zone JSON and a
 * list of per-device records. SelraVioManager.saveSelraVio reads the device records and the
 * encoded data from it. Every field is public and also has a getter and a setter.
 */
package com.samsung.android.fme.plugin.common;

import java.util.ArrayList;
import java.util.List;

public class SelraVioUpdateResponseVO {

    /**
     * httpStatus starts at -1 and the other scalar fields start at null until their setters run.
     */
    public int httpStatus = -1;
    public String code = null;
    public String encodedSafeZoneData = null;
    /**
     * The list starts empty, so it can be iterated before any setter is called.
     */
    public List<DeviceLbaData> deviceLbaData = new ArrayList<DeviceLbaData>();

    public String getCode() {
        return code;
    }

    public List<DeviceLbaData> getDeviceLbaData() {
        return deviceLbaData;
    }

    public String getEncodedSafeZoneData() {
        return encodedSafeZoneData;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * This may replace the list with null; saveSelraVio iterates it without a null check.
     */
    public void setDeviceLbaData(List<DeviceLbaData> deviceLbaData) {
        this.deviceLbaData = deviceLbaData;
    }

    public void setEncodedSafeZoneData(String encodedSafeZoneData) {
        this.encodedSafeZoneData = encodedSafeZoneData;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    @Override
    public String toString() {
        return "SelraVioUpdateResponseVO{httpStatus=" + this.httpStatus + ", code='" + this.code + '\'' + ", encodedSafeZoneData='" + this.encodedSafeZoneData + '\'' + ", deviceLbaData=" + this.deviceLbaData + '}';
    }

    /**
     * Holds one device's record; saveSelraVio hands each one to LbaDbHandler.convertToInfo when
     * saving.
     */
    public static class DeviceLbaData {
        public String saGuid = "";
        public String deviceId = "";
        public String parentDeviceId = "";
        public String locationId = "";
        public List<String> safeZoneIds = new ArrayList<String>();

        @Override
        public String toString() {
            // deviceId is left out of the output, and a fixed placeholder appears in its place.
            return "DeviceLbaData{saGuid='" + this.saGuid + "', deviceId=...'', parentDeviceId='" + this.parentDeviceId + "', locationId='" + this.locationId + "', safeZoneIds=" + this.safeZoneIds + '}';
        }
    }
}
