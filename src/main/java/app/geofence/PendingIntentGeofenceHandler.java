/*
 * Adds and removes geofences through the sec_location service using one broadcast PendingIntent
 * with request code 0 and no extras, so every geofence is tied to the same intent. clearGeofence
 * removes by id when one is set and otherwise passes that PendingIntent to removeGeofence.
 * getGeofenceIdFromIntent reads the id from the "requestid" string extra. Receiver registration,
 * request codes and restart throw UnsupportedOperationException here.
 */
package app.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.location.SemGeopointGeofence;
import com.samsung.android.location.SemLocationManager;

public final class PendingIntentGeofenceHandler extends BaseGeofenceHandler {
	public final DebugLogger log = new DebugLogger("V3GeofenceHandler");
	
	public PendingIntentGeofenceHandler() {
		this.host = "com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT";
	}

	public final PendingIntent createPendingIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction((String) this.host);
		// setPackage limits delivery of the broadcast to this app's package.
		intent.setPackage(context.getPackageName());
		if (Build.VERSION.SDK_INT >= 31) {
			// FLAG_MUTABLE is needed from API 31 on. Older versions use FLAG_UPDATE_CURRENT alone.
			return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public final boolean clearGeofence(Context context, Geofence geofence) {
		SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
		if (systemService == null) {
			return false;
		}
		if (!TextUtils.isEmpty(geofence.getGeofenceId())) {
			systemService.removeGeofence(geofence.getGeofenceId());
		} else {
			// The PendingIntent built here matches the one used when adding, because its action,
			// package and request code are the same, so the service can find registrations by it.
			int removeGeofence = systemService.removeGeofence(createPendingIntent(context));
			String message = "clearGeofenceById :(" + geofence.getTypeName() + ") PendingIntent : " + removeGeofence;
			log.info(message);
		}
		return true;
	}

	@Override
	public final Geofence addGeofence(Context context, Geofence geofence) {
		SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
		if (systemService == null) {
			return null;
		}
		int addGeofence = systemService.addGeofence(new SemGeopointGeofence(geofence.getLatitude(), geofence.getLongitude(),
			geofence.getRadius(), geofence.getGeofenceId()), createPendingIntent(context));
		DebugLogger logger = this.log;
		// 0 and -5 count as success; any other code is logged and gives null.
		if (addGeofence != -5 && addGeofence != 0) {
			logger.info("setSLocationV3Geofence : " + addGeofence);
			return null;
		}
		logger.info("Add geofence result : " + addGeofence);
		return geofence;
	}
	
	@Override
	public final String getGeofenceIdFromIntent(Intent intent) {
		// getStringExtra returns null when the "requestid" extra is absent.
		return intent.getStringExtra("requestid");
	}

	// Not implemented by geofence handlers.
	@Override
	public IntentFilter getIntentFilter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getRequestCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void restart() {
		throw new UnsupportedOperationException();
	}
}
