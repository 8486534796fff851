package taglocation;

import android.location.Location;

import app.receiver.TagGeofenceController;

import com.google.android.gms.internal.measurement.i1_2;
import com.samsung.android.fmm.common.util.DebugLogger;

import java.util.ArrayList;

/**
 * Handles the exit from a connected-tag geofence: the exit location is stored once for every
 * connected tag (they are all with the phone), then the service reports them and moves the fence.
 */
public final class ExitEventCallback implements app.event.ExitEventCallback {
    public final TagGeofenceController manager;
    public final ServiceCallback serviceCallback;

    public ExitEventCallback(TagGeofenceController manager, ServiceCallback serviceCallback) {
        this.manager = manager;
        this.serviceCallback = serviceCallback;
    }

    @Override
    public void onGeofenceExit(String geofenceId, Location location) {
        DebugLogger log = (DebugLogger) manager.host;
        log.info("tag geofence exit : " + geofenceId);
        if (location == null) {
            log.warn("exit location is null");
            return;
        }
        i1_2 store = (i1_2) manager.store;
        int count = 0;
        ArrayList tags = store.J();
        if (tags != null) {
            for (TagInfo tag : (ArrayList<TagInfo>) tags) {
                TagDevice device = new TagDevice();
                device.tagId = tag.deviceId;
                device.method = location.getProvider();
                device.latitude = location.getLatitude();
                device.longitude = location.getLongitude();
                device.accuracy = location.getAccuracy();
                device.saveTime = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
                device.valid = true;
                device.connectedDevice = tag.connectedDevice;
                device.connectedUser = tag.connectedUser;
                device.region = tag.region;
                if (store.insertLocation(device) != -1) {
                    count++;
                }
            }
        }
        serviceCallback.onExitHandled(location, count);
    }
}
