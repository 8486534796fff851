/*
 * Geofence backend that reaches SemLocationManager and SemGeofence through reflection. Adding
 * creates a SemGeofence, takes the int id the service returns, starts monitoring with a
 * PendingIntent keyed by that id, and writes the id back into the Geofence. Clearing stops
 * monitoring and removes the geofence by the same id. Each PendingIntent carries the id as both
 * its request code and its "id" extra, which getGeofenceIdFromIntent reads back.
 * GeopointGeofenceHandler extends this class for the intent building and the id lookup.
 */
package app.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.location.SemLocationManager;

import java.lang.reflect.Method;

public class ReflectiveGeofenceHandler extends BaseGeofenceHandler {
	public final DebugLogger log;
	
	public ReflectiveGeofenceHandler() {
		log = new DebugLogger("V1GeofenceHandler");
		this.host = "com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT";
	}

	/**
	 * Using the id as the request code gives each geofence its own PendingIntent.
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing one that has the same code.
	 */
	public final PendingIntent createPendingIntent(Context context, int i) {
		Intent intent = new Intent();
		intent.putExtra("id", i);
		intent.setAction((String) this.host);
		intent.setPackage(context.getPackageName());
		if (Build.VERSION.SDK_INT >= 31) {
			// API 31 and later require an explicit mutability flag.
			return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public boolean clearGeofence(Context context, Geofence geofence) {
		DebugLogger logger = this.log;
		if (!TextUtils.isEmpty(geofence.getGeofenceId())) {
			SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
			if (systemService == null) {
				return false;
			}
			try {
				Class<?> cls = Class.forName("com.samsung.android.location.SemLocationManager");
				// Monitoring is stopped with a PendingIntent rebuilt from the same id, which
				// matches the one passed to startGeofenceMonitoring in addGeofence.
				cls.getMethod("stopGeofenceMonitoring",
					Integer.TYPE, PendingIntent.class).invoke(systemService,
					Integer.parseInt(geofence.getGeofenceId()),
					createPendingIntent(context, Integer.parseInt(geofence.getGeofenceId())) );

				Method removeMethod = cls.getMethod("removeGeofence", Integer.TYPE);
				Object[] o = new Object[1];
				o[0] = Integer.parseInt(geofence.getGeofenceId());
				int removeResult = (int) removeMethod.invoke(systemService, o);
				logger.info("clearGeofenceByid: " + geofence.getTypeName() + ") removeGeofence : " + removeResult);
			} catch (Exception e) {
				// Any reflection or parse failure is only logged and true is still returned; false
				// comes only from a missing service.
				logger.exception(e);
			}
		}
		return true;
	}

	@Override
	public Geofence addGeofence(Context context, Geofence geofence) {
		DebugLogger logger = this.log;
		int id = -1;
		try {
			SemLocationManager systemService = (SemLocationManager) context.getSystemService("sec_location");
			if (systemService == null) {
				return null;
			}
			Class<?> cls = Class.forName("com.samsung.android.location.SemGeofence");
			Object newInstance = cls.getDeclaredConstructor(Integer.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE)
				.newInstance(1, geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius());
			Method addGeofenceMethod;
			Method getMethod = Class.forName("com.samsung.android.location.SemLocationManager")
				.getMethod("addGeofence", cls);
			Object[] o = new Object[1];
			o[0] = newInstance;
			// The id returned by the service replaces the id the manager built, so later clears
			// and exit intents use this one.
			id = ((int) getMethod.invoke(systemService, o));
			logger.info("setSLocationV1Geofence : id (" + id + ")");
			addGeofenceMethod = Class.forName("com.samsung.android.location.SemLocationManager")
				.getMethod("startGeofenceMonitoring", Integer.TYPE, PendingIntent.class);
			Object[] o2 = new Object[2];
			o2[0] = id;
			o2[1] = createPendingIntent(context, id);
			addGeofenceMethod.invoke(systemService, o2);
		} catch (Exception e) {
			logger.exception(e);
		}
		// If reflection throws before the service returns an id, id stays -1 and null is returned.
		// If it throws later, in startGeofenceMonitoring, the geofence is still returned with the
		// new id.
		if (id != -1) {
			geofence.setGeofenceId(String.valueOf(id));
			return geofence;
		}
		return null;
	}

	@Override
	public final String getGeofenceIdFromIntent(Intent intent) {
		int intExtra = intent.getIntExtra("id", -1);
		// -1 means the "id" extra is missing, which gives "", and handleExitEvent treats that as
		// no geofence.
		if (intExtra != -1) {
			return String.valueOf(intExtra);
		}
		return "";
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
