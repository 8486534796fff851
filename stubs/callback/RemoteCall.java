// Stand-in for play-services-location's geofence remote call under its renamed name: kind 10 adds
// the request's geofences with the given PendingIntent.
package callback;

import android.app.PendingIntent;

public final class RemoteCall {
    public final Object request;
    public final int kind;
    public final PendingIntent pendingIntent;

    public RemoteCall(Object request, int kind, PendingIntent pendingIntent) {
        this.request = request;
        this.kind = kind;
        this.pendingIntent = pendingIntent;
    }
}
