// Stand-in for play-services-location's client (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package locationapi;

import android.content.Context;

public abstract class LocationClient {
    public Context context;

    public abstract void connect();

    public abstract Object getService();
}
