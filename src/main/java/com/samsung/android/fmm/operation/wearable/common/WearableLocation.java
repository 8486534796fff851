/*
 * Plain holder for a reported wearable position: coordinates, horizontal and vertical uncertainty,
 * a GPS UTC timestamp, an attached SensitiveData object and an offline-find flag.
 */
package com.samsung.android.fmm.operation.wearable.common;

public class WearableLocation
{
    /**
     * The floats start at -1 and gpsUtcDt at 0 until a setter runs; a real reading of -1 looks the
     * same as the default.
     */
    float latitude = -1;
    float longitude = -1;
    float horizontalUncertainty = -1;
    float verticalUncertainty = -1;
    long gpsUtcDt = 0;
    SensitiveData seData;
    boolean supportOfflineFind = false;

    public long getGpsUtcDt() {
        return gpsUtcDt;
    }

    public float getHorizontalUncertainty() {
        return horizontalUncertainty;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public SensitiveData getSeData() {
        return seData;
    }

    public boolean getSupportOfflineFind()
    {
        return supportOfflineFind;
    }

    public float getVerticalUncertainty() {
        return verticalUncertainty;
    }

    public void setGpsUtcDt(long gpsUtcDt) {
        this.gpsUtcDt = gpsUtcDt;
    }

    public void setHorizontalUncertainty(float horizontalUncertainty) {
        this.horizontalUncertainty = horizontalUncertainty;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSeData(SensitiveData seData) {
        this.seData = seData;
    }

    public void setSupportOfflineFind(boolean supportOfflineFind) {
        this.supportOfflineFind = supportOfflineFind;
    }

    public void setVerticalUncertainty(float verticalUncertainty) {
        this.verticalUncertainty = verticalUncertainty;
    }

    /**
     * Latitude and longitude are always printed as asterisks, never their values; seData is
     * printed through its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                " latitude=******" +
                ", longitude=*****" +
                ", horizontalUncertainty=" + horizontalUncertainty +
                ", verticalUncertainty=" + verticalUncertainty +
                ", gpsUtcDt=" + gpsUtcDt +
                ", seData=" + seData +
                ", supportOfflineFind=" + supportOfflineFind +
                " }";
    }
}
