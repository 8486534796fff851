// Stand-in for play-services-location's Geofence.Builder under its renamed name (fields set
// directly): build() hands on to the served com.google.android.gms.location.Geofence.Builder.
package geofencing;

import android.os.SystemClock;

import geofence.GeofenceEntry;

public final class GeofenceBuilder {
    public String requestId;
    /** Absolute expiry on the elapsed-realtime clock, as the callers set it. */
    public long expirationTime = -1L;
    public int loiteringDelay = -1;
    public int notificationDelay = 0;
    public int transitionTypes;
    public double latitude;
    public double longitude;
    public float radius;

    public void setCircularRegion(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public GeofenceEntry build() {
        com.google.android.gms.location.Geofence.Builder builder = new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(this.requestId)
                .setCircularRegion(this.latitude, this.longitude, this.radius)
                .setTransitionTypes(this.transitionTypes)
                .setNotificationResponsiveness(this.notificationDelay)
                .setExpirationDuration(this.expirationTime < 0 ? com.google.android.gms.location.Geofence.NEVER_EXPIRE
                        : Math.max(0L, this.expirationTime - SystemClock.elapsedRealtime()));
        if (this.loiteringDelay >= 0) {
            builder.setLoiteringDelay(this.loiteringDelay);
        }
        return new GeofenceEntry(this.requestId, builder.build());
    }
}
