package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Hands every fix the fused provider delivers to FusedLocationProvider.onLocationResult.
 */
public final class FusedLocationCallback extends LocationCallback {
    public final FusedLocationProvider provider;

    public FusedLocationCallback(FusedLocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        for (Location location : result.getLocations()) {
            FusedLocationProvider.onLocationResult(this.provider, location);
        }
    }
}
