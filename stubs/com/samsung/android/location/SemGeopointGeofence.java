// Stand-in for the vendor location SDK's SemGeopointGeofence: a circular geofence around a point.
package com.samsung.android.location;

public class SemGeopointGeofence {

    private final double latitude;
    private final double longitude;
    private final int radius;
    private final String id;

    public SemGeopointGeofence(double latitude, double longitude, int radius, String id) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.id = id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getRadius() {
        return this.radius;
    }

    public String getId() {
        return this.id;
    }
}
