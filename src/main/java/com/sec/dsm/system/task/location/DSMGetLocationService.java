package com.sec.dsm.system.task.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.sec.dsm.system.Util;

/**
 * Finds the device's location for DM_FIND_MY_PHONE and answers with DM_LOCATION_RESULT
 * (isSucceed, Latitude, Longitude, Altitude as doubles, Bearing, Speed, Accuracy as floats).
 * GPS is tried unless the request is network-only or GPS is off; a request that gets no fix in
 * time answers with the last known location, or with isSucceed false.
 */
public class DSMGetLocationService {

	private static final String DM_LOCATION_RESULT = "android.intent.action.dsm.DM_LOCATION_RESULT";
	private static final long TRACKING_TIMEOUT_MS = 60 * 1000;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDone = false;
	private String mProvider;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Util.Logd("[DSMGetLocationService] location from " + location.getProvider());
			finish(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			Util.Logd("[DSMGetLocationService] tracking time out");
			finish(getLastKnownLocation());
		}
	};

	public DSMGetLocationService(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts tracking. nLocCount is the number of locations already sent in this request; it is
	 * only logged, since each call answers with one location.
	 */
	public void DSMSetupGpsTracking(int nLocCount, boolean netOnly) {
		Util.Logd("[DSMGetLocationService] DSMSetupGpsTracking count " + nLocCount + " netOnly " + netOnly);
		if (mLocationManager == null) {
			finish(null);
			return;
		}
		if (!netOnly && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mProvider = LocationManager.GPS_PROVIDER;
		} else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			Util.Logd("[DSMGetLocationService] no location provider enabled");
			finish(getLastKnownLocation());
			return;
		}
		try {
			mLocationManager.requestLocationUpdates(mProvider, 0, 0, mListener, Looper.getMainLooper());
			mHandler.postDelayed(mTimeout, TRACKING_TIMEOUT_MS);
		} catch (SecurityException | IllegalArgumentException e) {
			Util.Logd("[DSMGetLocationService] requestLocationUpdates : " + e.toString());
			finish(null);
		}
	}

	private Location getLastKnownLocation() {
		Location best = null;
		if (mLocationManager == null) {
			return null;
		}
		try {
			for (String provider : mLocationManager.getProviders(true)) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Util.Logd("[DSMGetLocationService] getLastKnownLocation : " + e.toString());
		}
		return best;
	}

	private synchronized void finish(Location location) {
		if (mDone) {
			return;
		}
		mDone = true;
		mHandler.removeCallbacks(mTimeout);
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(mListener);
			} catch (SecurityException e) {
				Util.Logd("[DSMGetLocationService] removeUpdates : " + e.toString());
			}
		}
		Intent result = new Intent(DM_LOCATION_RESULT);
		result.putExtra("isSucceed", location != null);
		if (location != null) {
			result.putExtra("Latitude", location.getLatitude());
			result.putExtra("Longitude", location.getLongitude());
			result.putExtra("Altitude", location.getAltitude());
			result.putExtra("Bearing", location.getBearing());
			result.putExtra("Speed", location.getSpeed());
			result.putExtra("Accuracy", location.getAccuracy());
		}
		result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Util.Logd("[DSMGetLocationService] send location result : " + (location != null));
		mContext.sendBroadcastAsUser(result, UserHandle.OWNER);
	}
}
