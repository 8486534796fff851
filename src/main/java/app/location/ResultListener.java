package app.location;

import android.location.Location;
import android.os.Bundle;

import com.samsung.android.fmm.common.util.DebugLogger;

import java.util.Comparator;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the fixes of the platform GPS and network providers for LocationProvider. A fix good
 * enough (within the requested accuracy, else better than 100 m) ends the request at once; the
 * timeout tasks end it after 5 s if any fix arrived (unless enough satellites are seen and no GPS
 * fix has come yet), and after 15 s in any case. Ending the
 * request tells callback (a LocationListenerAdapter of kind 0), which wakes the waiting fetch.
 */
public final class ResultListener implements android.location.LocationListener {
    public final DebugLogger logger = new DebugLogger("LocationResultListener");
    public final LocationListenerAdapter callback;
    public LocationOptions options;
    public Timer timer;
    // The fix that ended the request, if one was good enough.
    public Location bestLocation;
    // Every accepted fix; getLastLocation sorts it with comparator (most accurate first).
    public final CopyOnWriteArrayList<Location> superCall = new CopyOnWriteArrayList<>();
    public final Comparator<Location> comparator = new Comparator<Location>() {
        @Override
        public int compare(Location first, Location second) {
            return Float.compare(first.getAccuracy(), second.getAccuracy());
        }
    };
    public boolean finished;
    // Set by SatelliteStatusCallback once 5 or more satellites have a signal: a GPS fix is coming.
    public boolean satelliteReady;
    public int lastSatelliteCount;

    public ResultListener(LocationListenerAdapter callback, LocationOptions options) {
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onLocationChanged(Location location) {
        onFix(location);
    }

    /** True when a fix of the gps provider was collected. */
    public boolean hasGpsFix() {
        for (Location location : this.superCall) {
            if ("gps".equals(location.getProvider())) {
                return true;
            }
        }
        return false;
    }

    private void onFix(Location location) {
        if (location == null) {
            return;
        }
        LocationOptions options = this.options;
        float maxAccuracy = options != null ? options.maxAccuracy : -1.0f;
        this.logger.info("onLocationChanged : " + location.getProvider() + " , acc : " + location.getAccuracy());
        if (maxAccuracy > 0.0f && location.getAccuracy() > maxAccuracy) {
            this.logger.info("ignore location by : accuracy option : " + location.getAccuracy());
            return;
        }
        this.superCall.add(location);
        if (location.getAccuracy() < (maxAccuracy > 0.0f ? maxAccuracy : 100.0f)) {
            this.bestLocation = location;
            finish("accuracy");
        }
    }

    /** Ends the request once; later calls do nothing. */
    public void finish(String reason) {
        synchronized (this) {
            if (this.finished) {
                return;
            }
            this.finished = true;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }
        this.logger.info("finish by : " + reason + " , fixes : " + this.superCall.size());
        if (this.callback != null) {
            this.callback.onLocationResult(this.bestLocation, this.bestLocation != null || !this.superCall.isEmpty());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
