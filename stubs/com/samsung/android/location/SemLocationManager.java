// Stand-in for the vendor location SDK's SemLocationManager ("sec_location" service): geofences, handed on
// to the platform LocationManager's proximity alerts. Result codes: 0 success, -1 failure, -5 already added.
package com.samsung.android.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import java.util.HashMap;

public class SemLocationManager {

    private final LocationManager locationManager;
    private final HashMap<String, PendingIntent> byId = new HashMap<>();

    public SemLocationManager(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized int addGeofence(SemGeopointGeofence geofence, PendingIntent intent) {
        if (geofence == null || intent == null) {
            return -1;
        }
        if (intent.equals(this.byId.get(geofence.getId()))) {
            return -5;
        }
        try {
            this.locationManager.addProximityAlert(geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius(), -1, intent);
        } catch (SecurityException e) {
            return -1;
        }
        this.byId.put(geofence.getId(), intent);
        return 0;
    }

    public synchronized int removeGeofence(PendingIntent intent) {
        if (intent == null) {
            return -1;
        }
        this.locationManager.removeProximityAlert(intent);
        this.byId.values().remove(intent);
        return 0;
    }

    public synchronized int removeGeofence(String id) {
        PendingIntent intent = this.byId.remove(id);
        if (intent == null) {
            return -1;
        }
        this.locationManager.removeProximityAlert(intent);
        return 0;
    }
}
