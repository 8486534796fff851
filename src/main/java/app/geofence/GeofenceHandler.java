/*
 * Contract the geofence backends implement for adding and clearing a geofence and for reading exit
 * events from a broadcast bundle.
 */
package app.geofence;

import android.content.Context;
import android.os.Bundle;

import app.event.ExitEventCallback;

public interface GeofenceHandler {

	Geofence addGeofence(Context context, Geofence geofence);

	boolean clearGeofence(Context context, Geofence geofence);

	boolean handleExitEvent(Bundle bundle, ExitEventCallback exitEventCallback);

	boolean isExitEvent(Bundle bundle);

}
