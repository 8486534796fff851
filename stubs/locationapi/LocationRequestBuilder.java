// Stand-in for play-services-location's status callback binder (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package locationapi;

import android.os.Binder;

public class LocationRequestBuilder extends Binder {
    public final Object callback;

    public LocationRequestBuilder() {
        this(null);
    }

    public LocationRequestBuilder(Object callback) {
        this.callback = callback;
    }
}
