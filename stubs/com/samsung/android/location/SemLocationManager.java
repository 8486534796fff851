// Stand-in for the vendor location SDK's SemLocationManager ("sec_location" service): geofences. It watches the
// platform LocationManager's locations (passive provider) and, when a location crosses a geofence's circle, fires the
// geofence's PendingIntent with the vendor's extras: "transition" (1 enter, 2 exit), "location", "requestid".
// Result codes: 0 success, -1 failure, -5 already added.
package com.samsung.android.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class SemLocationManager {

    private static final class Fence {
        final SemGeopointGeofence geofence;
        final PendingIntent intent;
        boolean inside = true; // a geofence is set around where the device is

        Fence(SemGeopointGeofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
        }
    }

    private final Context context;
    private final LocationManager locationManager;
    private final HashMap<String, Fence> byId = new HashMap<>();
    private final LocationListener listener = this::onLocation;

    public SemLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized int addGeofence(SemGeopointGeofence geofence, PendingIntent intent) {
        if (geofence == null || intent == null) {
            return -1;
        }
        Fence existing = this.byId.get(geofence.getId());
        if (existing != null && intent.equals(existing.intent)) {
            return -5;
        }
        try {
            if (this.byId.isEmpty()) {
                this.locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, this.listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            return -1;
        }
        this.byId.put(geofence.getId(), new Fence(geofence, intent));
        return 0;
    }

    public synchronized int removeGeofence(PendingIntent intent) {
        if (intent == null) {
            return -1;
        }
        this.byId.values().removeIf(fence -> intent.equals(fence.intent));
        stopIfEmpty();
        return 0;
    }

    public synchronized int removeGeofence(String id) {
        if (this.byId.remove(id) == null) {
            return -1;
        }
        stopIfEmpty();
        return 0;
    }

    private void stopIfEmpty() {
        if (this.byId.isEmpty()) {
            this.locationManager.removeUpdates(this.listener);
        }
    }

    private void onLocation(Location location) {
        ArrayList<Object[]> crossings = new ArrayList<>();
        synchronized (this) {
            for (Fence fence : this.byId.values()) {
                float[] distance = new float[1];
                Location.distanceBetween(fence.geofence.getLatitude(), fence.geofence.getLongitude(),
                        location.getLatitude(), location.getLongitude(), distance);
                boolean inside = distance[0] <= fence.geofence.getRadius();
                if (inside != fence.inside) {
                    fence.inside = inside;
                    crossings.add(new Object[]{fence, inside});
                }
            }
        }
        for (Object[] crossing : crossings) {
            Fence fence = (Fence) crossing[0];
            Intent fillIn = new Intent().putExtra("transition", (Boolean) crossing[1] ? 1 : 2)
                    .putExtra("location", location).putExtra("requestid", fence.geofence.getId());
            try {
                fence.intent.send(this.context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                removeGeofence(fence.geofence.getId());
            }
        }
    }
}
