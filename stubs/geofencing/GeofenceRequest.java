// Stand-in for play-services-location's GeofencingRequest (parcel form) under its renamed name:
// toRequest() hands on to the served GeofencingRequest.Builder.
package geofencing;

import com.google.android.gms.location.GeofencingRequest;

import geofence.GeofenceEntry;

import java.util.ArrayList;
import java.util.List;

public final class GeofenceRequest {
    public final List geofences;
    public final int initialTrigger;
    public final String tag;
    public final String attributionTag;

    public GeofenceRequest(List geofences, int initialTrigger, String tag, String attributionTag) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
        this.tag = tag;
        this.attributionTag = attributionTag;
    }

    public GeofencingRequest toRequest() {
        List<com.google.android.gms.location.Geofence> list = new ArrayList<>();
        for (Object entry : this.geofences) {
            list.add(((GeofenceEntry) entry).geofence);
        }
        return new GeofencingRequest.Builder().setInitialTrigger(this.initialTrigger).addGeofences(list).build();
    }
}
