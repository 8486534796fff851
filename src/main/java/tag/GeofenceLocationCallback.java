package tag;

import android.location.Location;

import app.location.LocationListener;
import app.receiver.TagGeofenceController;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Result of the location request that TagGeofenceController.addGeofence queues when it has no
 * location: the fresh fix gets the requested radius.
 */
public final class GeofenceLocationCallback implements LocationListener {
    public final TagGeofenceController controller;
    public final int radius;
    public final Location tagLocation;

    public GeofenceLocationCallback(TagGeofenceController controller, int radius, Location tagLocation) {
        this.controller = controller;
        this.radius = radius;
        this.tagLocation = tagLocation;
    }

    @Override
    public void onLocationResult(Location location, boolean success) {
        if (!success || location == null) {
            ((DebugLogger) controller.host).warn("addGeofence : location not found");
            return;
        }
        controller.addGeofence(location, radius, tagLocation);
    }
}
