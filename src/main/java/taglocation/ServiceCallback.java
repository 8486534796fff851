package taglocation;

import android.location.Location;

import com.samsung.android.fme.tag.TagLocationService;

import app.receiver.TagGeofenceController;

/**
 * Tells the tag location service what a handled geofence exit produced: new stored locations are
 * reported, and while tags are connected the geofence is moved to the exit location. Its radius
 * comes from getRadius before the old fence is removed, so a quick second exit widens it.
 */
public final class ServiceCallback {
    public final TagLocationService service;

    public ServiceCallback(TagLocationService service) {
        this.service = service;
    }

    public void onExitHandled(Location location, int storedCount) {
        service.log.info("tag locations stored : " + storedCount);
        if (storedCount > 0) {
            service.reportLocation();
        }
        TagGeofenceController manager = service.tagManager;
        if (!manager.hasTags()) {
            return;
        }
        int radius = manager.getRadius(location);
        manager.removeAllGeofences();
        manager.addGeofence(location, radius, location);
        service.scheduleAlarm();
    }
}
