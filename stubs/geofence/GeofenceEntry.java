// Stand-in for play-services-location's ParcelableGeofence under its renamed name: holds the
// served Geofence it was built into.
package geofence;

public final class GeofenceEntry {
    public final String requestId;
    public final com.google.android.gms.location.Geofence geofence;

    public GeofenceEntry(String requestId, com.google.android.gms.location.Geofence geofence) {
        this.requestId = requestId;
        this.geofence = geofence;
    }
}
