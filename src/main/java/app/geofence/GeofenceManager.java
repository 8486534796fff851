/*
 * Picks one geofence backend at construction time from three checks: whether the sec_location
 * service exists and is supported, the API level, and the platform version. Later calls build a
 * Geofence with a time-based id and hand it to that backend. handlerType stays fixed for the
 * manager's lifetime and is also written into each geofence as its type name.
 */
package app.geofence;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import app.geofence2.ServiceHelper;
import app.location.MiscUtils;

import com.samsung.android.fme.geofence.GeofenceName;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.location.SemLocationManager;

public final class GeofenceManager {
	
	public final DebugLogger log = new DebugLogger("GeofenceManager");
	
	public GeofenceHandler handler;
	public final int handlerType;

	
	public GeofenceManager(Context context) {
		this.handler = null;
		// Picks the handler type from the location service support and the platform version.
		SemLocationManager semLocationManager = (SemLocationManager) context.getSystemService("sec_location");
		if(semLocationManager == null || !DeviceUtil.isSupportedByDevice(context)) {
			handlerType = 1;
		} else if (Build.VERSION.SDK_INT < 30) {
			handlerType = 2;
		} else {
			String platformVersion = DeviceUtil.getSemPlatformVersion();
			// An empty version, ".", or a value below 12.5 selects type 3, and anything else
			// selects type 4; for example "12.1" gives 3 and "13.0" gives 4.
			handlerType = (TextUtils.isEmpty(platformVersion) || TextUtils.equals(".", platformVersion) || Float.parseFloat(platformVersion) < 12.5d) ? 3 : 4;
		}

		log.debug(" initGeofence : " + MiscUtils.geofenceVersionName(handlerType));
		if (handlerType == 1) {
			handler = new ServiceHelper(3);
		} else if (handlerType == 2) {
			handler = new ReflectiveGeofenceHandler();
		} else if (handlerType == 3) {
			handler = new GeopointGeofenceHandler();
		} else {
			handler = new PendingIntentGeofenceHandler();
		}
	}

	public final Geofence addGeofence(Context context, Location location, int radius, GeofenceName geofenceName) {
		long currentTimeMillis = System.currentTimeMillis();
		double timeMillis = (double) currentTimeMillis;
		// The id is the hashCode of the remainder rendered as a double string. For example,
		// 1,296,000,005 ms leaves 5.0, and the id is the hash of "5.0". Two calls with equal
		// remainders, such as calls in the same millisecond, get the same id.
		double idBase = timeMillis % 1296000000;
		String geofenceId = "" + String.valueOf(idBase).hashCode();
		String typeName = MiscUtils.geofenceVersionName(this.handlerType);
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		Geofence geofence = new Geofence();
		geofence.geofenceId = geofenceId;
		geofence.geofenceName = geofenceName;
		geofence.typeName = typeName;
		geofence.latitude = latitude;
		geofence.longitude = longitude;
		geofence.radius = radius;
		geofence.geofenceTime = currentTimeMillis;
		log.info("addGeofence : " + geofence.geofenceId);
		return handler.addGeofence(context, geofence);
	}
}
