/*
 * Gets location fixes from the platform LocationManager and feeds them to a ResultListener.
 * initialize must run first: it builds the listener, sets the provider flags and fetches the
 * manager, and the other methods use these fields without checks. requestLocationUpdates hands the
 * start to the main thread, and requestProviderUpdates registers the listener for one provider.
 * removeLocationUpdates undoes both the location and satellite registrations. getLastLocation
 * answers from what the listener has gathered.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.receiver.ActionRunnable;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationProvider extends LocationProvider2 {

    public static final FmmLogger LOG = new FmmLogger("FmmLocation");
    public LocationManager locationManager;
    public LocationListenerAdapter locationCallback;
    /**
     * Created afresh on each initialize, wrapping locationCallback and the options; later calls
     * that read this field use that listener.
     */
    public ResultListener listener;
    public SatelliteStatusCallback satelliteCallback;

    @Override
    public final void initialize(LocationOptions wrapper) {
        ResultListener baseBleConnection = new ResultListener(locationCallback, wrapper);
        listener = baseBleConnection;
        // Priority 2 asks the network provider only.
        wrapper.providerFlags = wrapper.priority == 2 ? 2 : 3;
        locationManager = (LocationManager) ((Context) this.context).getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public final void requestLocationUpdates(LocationOptions wrapper) {
        FmmLogger logger = LOG;
        try {
            logger.info("requestLocationUpdate");
            // With a zero delay the runnable still runs later on the main thread, so this method
            // returns before any request is made.
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 1, wrapper), 0L);
        } catch (Exception e) {
            // A failure while logging the first error is caught and logged again so nothing
            // escapes to the caller.
            try {
                logger.logErrorWithException("startOperation", e);
            } catch (Exception e2) {
                logger.logException(e2);
            }
        }
    }

    public final void addSatelliteListener() {
        FmmLogger logger = LOG;
        try {
            logger.debug("addSatelliteListener");
            SatelliteStatusCallback satelliteCallback = new SatelliteStatusCallback(this);
            // Kept in a field so removeSatelliteListener can unregister the same instance.
            this.satelliteCallback = satelliteCallback;
            locationManager.registerGnssStatusCallback(satelliteCallback);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final void removeSatelliteListener() {
        FmmLogger logger = LOG;
        try {
            logger.info("removeSatelliteListener");
            SatelliteStatusCallback callback;
            // No manager or no registered callback makes this a no-op, so calling it before
            // addSatelliteListener is harmless.
            if (locationManager != null && (callback = satelliteCallback) != null) {
                locationManager.unregisterGnssStatusCallback(callback);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final void requestProviderUpdates(LocationManager locationManager, int type) {
        FmmLogger logger = LOG;
        try {
            logger.info("Provider type: ".concat(MiscUtils.locationTypeName(type)));
            // Type 1 selects gps and every other value network; for type 3 the log shows "null"
            // while network is still requested.
            String provider = type == 1 ? "gps" : "network";
            if (locationManager.getAllProviders().contains(provider)) {
                logger.info("requestLocationUpdates : ".concat(MiscUtils.locationTypeName(type)));
                // Zero minimum time and distance ask for every update the provider delivers.
                locationManager.requestLocationUpdates(provider, 0L, 0.0f, listener);
            } else {
                logger.logError("Location Provider not exist : ".concat(MiscUtils.locationTypeName(type)));
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void removeLocationUpdates() {
        FmmLogger logger = LOG;
        try {
            logger.info("removeLocationUpdate");
            locationManager.removeUpdates(listener);
            // Satellite monitoring is dropped together with the location listener.
            removeSatelliteListener();
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final Location getLastLocation() {
        ResultListener listener = this.listener;
        // Read before the try, so calling this before initialize throws NullPointerException
        // instead of returning null.
        DebugLogger logger = listener.logger;
        try {
            Location lastLocation = listener.bestLocation;
            if (lastLocation != null) {
                return lastLocation;
            }

            logger.engDebug("Check all location info");
        }catch (Exception e) {
            logger.logException(e);
            return null;
        }

        CopyOnWriteArrayList<Location> list = listener.superCall;
        if (list == null) {
            return null;
        }

        try {
            int size = list.size();
            if (size <= 0) {
                return null;
            }

            // Sorts the shared list in place with the listener's comparator and returns its first
            // element; no list or an empty one gives null.
            list.sort(listener.comparator);
            return list.get(0);
        }catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    public LocationProvider(Context context, FmmLogger uncaughtExceptionListener) {
        super(context, uncaughtExceptionListener);
    }
}
