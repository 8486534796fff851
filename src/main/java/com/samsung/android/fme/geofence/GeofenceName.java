/*
 * Immutable holder for a single geofence name, fixed when constructed.
 */
package com.samsung.android.fme.geofence;

public class GeofenceName {
    private final String name;

    public GeofenceName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
