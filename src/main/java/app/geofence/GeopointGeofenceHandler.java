/*
 * Registers geofences with the sec_location service as SemGeopointGeofence objects and removes
 * them by their id string. It reuses the parent's action string, its createPendingIntent keyed by
 * the numeric id, and its "id" extra lookup for exit events.
 */
package app.geofence;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.location.SemGeopointGeofence;
import com.samsung.android.location.SemLocationManager;

public final class GeopointGeofenceHandler extends ReflectiveGeofenceHandler {
	public final DebugLogger log2 = new DebugLogger("V2GeofenceHandler");

	public GeopointGeofenceHandler() {
		this.host = "com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT";
	}

	@Override
	public final boolean clearGeofence(Context context, Geofence geofence) {
		SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
		if (systemService == null) {
			return false;
		}
		if (!TextUtils.isEmpty(geofence.getGeofenceId())) {
			try {
				// Removal errors are swallowed, so true is returned whenever the service exists.
				systemService.removeGeofence(geofence.getGeofenceId());
			} catch (Exception unused) {
			}
		}
		return true;
	}

	@Override
	public final Geofence addGeofence(Context context, Geofence geofence) {
		SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
		if (systemService == null) {
			return null;
		}
		// The id must parse as an int, because it becomes both the request code and the "id" extra
		// of the PendingIntent.
		int addGeofence = systemService.addGeofence(new SemGeopointGeofence(geofence.getLatitude(), geofence.getLongitude(),
			geofence.getRadius(), geofence.getGeofenceId()),
			createPendingIntent(context, Integer.parseInt(geofence.getGeofenceId())));
		DebugLogger logger = this.log2;
		// Results 0 and -5 both count as success; any other code is logged and gives null.
		if (addGeofence != -5 && addGeofence != 0) {
			logger.info("setSLocationV2Geofence : " + addGeofence);
			return null;
		}
		logger.info("Add geofence result : " + addGeofence);
		return geofence;
	}
}
