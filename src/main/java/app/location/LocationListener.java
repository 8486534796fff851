package app.location;

import android.location.Location;

/**
 * Receives the result of one location request: the fix (null when none was found) and whether the
 * request succeeded.
 */
public interface LocationListener {
    void onLocationResult(Location location, boolean success);
}
