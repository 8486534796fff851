package app.event;

import android.location.Location;

/**
 * Receives the geofence exit a GeofenceHandler found in a geofence event: the id of the fence that
 * was left and the location that triggered the exit (null when the event carried none).
 */
public interface ExitEventCallback {
    void onGeofenceExit(String geofenceId, Location location);
}
