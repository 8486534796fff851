package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.location.LocationCache;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Gives the last location fix the device knows, without starting a new request: the fix last
 * delivered to a find task (LocationCache) or the newest fix the platform location providers keep.
 * Callers use it for the location that goes with server requests (tokens, reports).
 */
public class LocationProvider implements G2.m_2 {
    public static final FmmLogger LOG = new FmmLogger("LastLocationHelper");

    // Only the gps provider's fix is used when set.
    public final boolean gpsOnly;
    public final int kind;

    public LocationProvider(boolean gpsOnly) {
        this.gpsOnly = gpsOnly;
        this.kind = 0;
    }

    public LocationProvider(int kind) {
        this.gpsOnly = false;
        this.kind = kind;
    }

    /**
     * The newest of the cached fix and the providers' last known fixes, or null when there is none
     * or location access is not granted.
     */
    public Location getLastLocation(Context context) {
        Location best = null;
        if (!this.gpsOnly) {
            synchronized (LocationCache.LOCK) {
                if (LocationCache.lastLocation != null) {
                    best = new Location(LocationCache.lastLocation);
                }
            }
        }
        if (context == null) {
            return best;
        }
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            if (locationManager == null) {
                LOG.warn("getLastLocation : locationManager is null");
                return best;
            }
            String[] providers = this.gpsOnly
                    ? new String[] {LocationManager.GPS_PROVIDER}
                    : new String[] {"fused", LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                Location location;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    // The provider does not exist on this device.
                    continue;
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LOG.warn("getLastLocation : no location permission");
        } catch (Exception e) {
            LOG.logException(e);
        }
        return best;
    }

    /** The same fix as getLastLocation, under the name the server-request tasks use. */
    public Location getLocation(Context context) {
        return getLastLocation(context);
    }

    /** The same fix as getLastLocation, under the name the external-location callers use. */
    public Location getLastKnownLocation(Context context) {
        return getLastLocation(context);
    }

    /**
     * The collection constructors of the merged gson branch (app/device/store/DeviceStore): kind 2
     * builds a ConcurrentHashMap, 3 a TreeSet and 4 a ConcurrentSkipListMap.
     */
    @Override
    public Object B() {
        switch (this.kind) {
            case 2:
                return new java.util.concurrent.ConcurrentHashMap();
            case 3:
                return new java.util.TreeSet();
            case 4:
                return new java.util.concurrent.ConcurrentSkipListMap();
            default:
                throw new IllegalStateException("no collection constructor of kind " + this.kind);
        }
    }

    /** The provider role of the merged transport branch (app/tag/TagHandler): it holds no value. */
    public Object get() {
        return null;
    }
}
