package location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.location.LocationCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** getLastLocation gives the newest of the providers' last known fixes (gpsOnly: the gps fix only). */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @After
    public void clearCache() {
        LocationCache.lastLocation = null;
    }

    private static Location fix(String provider, long time, double lat) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setLatitude(lat);
        location.setLongitude(1.0);
        return location;
    }

    @Test
    public void lastLocationIsTheNewestFix() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000L, 10.0));
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2000L, 20.0));

        Location newest = new LocationProvider(false).getLastLocation(context);
        assertEquals(2000L, newest.getTime());
        assertEquals(20.0, newest.getLatitude(), 0.0);

        // gpsOnly ignores the newer network fix.
        assertEquals(1000L, new LocationProvider(true).getLastLocation(context).getTime());

        // A newer cached fix from a find task wins over the providers'.
        LocationCache.lastLocation = fix("fused", 3000L, 30.0);
        assertEquals(3000L, new LocationProvider(false).getLastLocation(context).getTime());
    }
}
