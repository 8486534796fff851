/*
 * Supplies fixes from the fused location client to the blocking fetch in LocationProvider2.
 * initialize builds the client and a high-accuracy request, and requestLocationUpdates stamps
 * lockStartTime and starts updates. Fixes handed to onLocationResult are filtered by age and
 * accuracy, added to locations, and checked against three rules that call releaseLock to end the
 * wait. getLastLocation then gives fetchLocation the newest kept fix.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public final class FusedLocationProvider extends LocationProvider2 {
    public static final FmmLogger logger2 = new FmmLogger("FusedLocation");
    public FusedLocationProviderClient fusedClient;
    /**
     * Kept fixes in arrival order; the copy-on-write list lets getLastLocation read while an
     * update may still be adding.
     */
    public CopyOnWriteArrayList locations;
    /**
     * Wall-clock time in ms of the latest update request; fixes timed at or before it are ignored.
     */
    public long lockStartTime;
    public FusedLocationCallback locationCallback;
    public LocationRequest locationRequest;
    /**
     * When set, the next fix that passes the filters is discarded and the flag is cleared.
     */
    public boolean skipNext;

    public FusedLocationProvider(Context context, FmmLogger logger) {
        super(context, logger);
    }

    public static void onLocationResult(FusedLocationProvider fusedLocationProvider, Location location) {
        // Locking the provider keeps the skipNext update, the add and the size checks of two
        // deliveries from interleaving.
        synchronized (fusedLocationProvider) {
            if (location != null) {
                try {
                    logger2.info("onLocationResult : " + location.getProvider());
                    // A maxAccuracy of 0 or less turns this filter off; accuracy is a radius in
                    // metres, so a larger value means a worse fix.
                    if (((LocationOptions) fusedLocationProvider.options).maxAccuracy > 0.0f && location.getAccuracy() > ((LocationOptions) fusedLocationProvider.options).maxAccuracy) {
                        logger2.info("ignore location by : accuracy option : " + location.getAccuracy());
                    } else if (location.getTime() - fusedLocationProvider.lockStartTime > 0) {
                        // Only fixes newer than the start of the request are collected
                        if (fusedLocationProvider.skipNext) {
                            fusedLocationProvider.skipNext = false;
                        } else {
                            fusedLocationProvider.locations.add(location);
                            // The rules are checked in order. A fix 10 s or more after the request
                            // start ends collection. Otherwise a fix under 100 m ends it, since
                            // size is at least 1 right after the add. Otherwise a third kept fix
                            // ends it. Example: fixes at 2 s with 150 m and at 4 s with 80 m
                            // release on the second.
                            if (location.getTime() - fusedLocationProvider.lockStartTime >= 10000) {
                                logger2.info("releaseLock by : 10 seconds option");
                                fusedLocationProvider.releaseLock();
                            } else if (fusedLocationProvider.locations.size() >= 1 && location.getAccuracy() < 100) {
                                logger2.info("releaseLock by : accuracy option");
                                fusedLocationProvider.releaseLock();
                            } else if (fusedLocationProvider.locations.size() >= 3) {
                                fusedLocationProvider.releaseLock();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception here is logged and not passed to the caller.
                    logger2.logException(e);
                }
            }
        }
    }

    @Override
    public final Location getLastLocation() {
        CopyOnWriteArrayList copyOnWriteArrayList = this.locations;
        // Null when nothing was kept, which fetchLocation reports with a false success flag.
        if (copyOnWriteArrayList.size() <= 0) {
            return null;
        }
        return (Location) copyOnWriteArrayList.get(copyOnWriteArrayList.size() - 1);
    }

    @Override
    public final void initialize(LocationOptions locationOptions) {
        FmmLogger fmmLogger = logger2;
        try {
            fmmLogger.verbose("FusedMethod");
            // Stored so onLocationResult can read maxAccuracy. If getting the client throws,
            // fusedClient is not set, and requestLocationUpdates skips a null client.
            this.options = locationOptions;
            Context applicationContext = ((Context) this.context).getApplicationContext();
            this.fusedClient = LocationServices.getFusedLocationProviderClient(applicationContext);
            // High accuracy, one fix a second at most, waiting for an accurate fix.
            long intervalMillis = 1000;
            this.locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMillis)
                    .setMinUpdateIntervalMillis(intervalMillis)
                    .setWaitForAccurateLocation(true)
                    .build();
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    @Override
    public final void removeLocationUpdates() {
        FmmLogger fmmLogger = logger2;
        try {
            fmmLogger.info("removeLocationUpdate");
            FusedLocationProviderClient client = this.fusedClient;
            if (client != null) {
                // Skipped when no client was created.
                client.removeLocationUpdates(this.locationCallback);
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    @Override
    public final void requestLocationUpdates(LocationOptions locationOptions) {
        FmmLogger fmmLogger = logger2;
        try {
            fmmLogger.info("requestLocationUpdate");
            if (this.fusedClient != null) {
                this.lockStartTime = System.currentTimeMillis();
                // Updates arrive on the main looper, so if fetchLocation runs on the main thread,
                // its wait blocks those deliveries until the timeout.
                this.fusedClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.getMainLooper());
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }
}
