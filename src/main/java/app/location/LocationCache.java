/*
 * Static holder for one shared last Location and a LOCK object.
 */
package app.location;

import android.location.Location;

public abstract class LocationCache {
    public static final Object LOCK = new Object();
    public static Location lastLocation;
}
