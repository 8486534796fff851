// Stand-in for play-services-location's LocationServices.API key under its renamed name.
package geofencing;

public final class LocationApis {
    public static final Object GEOFENCE_API = "LocationServices.API";

    private LocationApis() {
    }
}
