/*
 * Plain holder for one geofence: its id, name, handler type name, center, radius and creation
 * time. Handlers read it, and setGeofenceId lets a handler replace the id with one the location
 * service returns.
 */
package app.geofence;

import com.samsung.android.fme.geofence.GeofenceName;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LogUtils;

public final class Geofence {
	public String geofenceId;
	public GeofenceName geofenceName;
	public String typeName;
	public double latitude;
	public double longitude;
	public int radius;
	public long geofenceTime;

	public final String getGeofenceId() {
		return geofenceId;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final int getRadius() {
		return radius;
	}

	public final void setGeofenceId(String geofenceId) {
		this.geofenceId = geofenceId;
	}

	@Override
	public final String toString() {
		FmmLogger logger = DeviceUtil.logger;

		// Latitude and longitude are turned into strings and passed through LogUtils.maskValue
		// before they go in; every other field is appended unchanged.
		return "Geofence{geofenceId='" + geofenceId + "', name=" + geofenceName + "', latitude=" + LogUtils.maskValue("" + latitude) + "', longitude=" + LogUtils.maskValue("" + longitude) + "', radius=" + radius + "', geofenceTime=" + geofenceTime + "}";
	}
}
