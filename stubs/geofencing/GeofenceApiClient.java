// Stand-in for play-services-location's GeofencingClient under its renamed name: hands each call
// on to the served client from LocationServices.getGeofencingClient.
package geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import api.ApiClient;
import callback.RemoteCall;
import taskapi.ApiCallBuilder;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class GeofenceApiClient extends ApiClient {

    public GeofenceApiClient(Context context, Object api, Object options, Object settings) {
        super(context, api, options, settings);
    }

    private GeofencingClient client() {
        return LocationServices.getGeofencingClient(this.context);
    }

    @Override
    public Object execute(int method, Object call) {
        Object executor = call instanceof ApiCallBuilder ? ((ApiCallBuilder) call).executor : call;
        if (executor instanceof RemoteCall) {
            RemoteCall remoteCall = (RemoteCall) executor;
            try {
                return client().addGeofences(((GeofenceRequest) remoteCall.request).toRequest(), remoteCall.pendingIntent);
            } catch (SecurityException e) {
                Log.w("GeofenceApiClient", "addGeofences: " + e);
            }
        }
        return null;
    }

    public Object removeGeofencesByIntent(PendingIntent pendingIntent) {
        return client().removeGeofences(pendingIntent);
    }

    public Object removeGeofencesById(List<String> requestIds) {
        return client().removeGeofences(requestIds);
    }
}
