// Stand-in for play-services-location's service proxy (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package locationapi;

import android.os.IBinder;
import com.google.android.gms.internal.measurement.x_2;

public class LocationService extends x_2 {
    public LocationService(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
