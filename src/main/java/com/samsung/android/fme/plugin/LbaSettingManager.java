/*
 * Handles location-based settings for a device, keeping local state in the LbaDbHandler singleton
 * and server state through LbaStatusTask. getLBASPRecommendation reads a device's stored
 * recommendation points, finds a cluster of nearby points, and returns its averaged center or a
 * negative result code. getAllLBAStates asks the server for every device's state, saves each one,
 * and falls back to the stored lbaInfo rows on a non-200 reply. setLBAState checks its input,
 * sends the update, and reports the outcome through the remote callback. setSafePlaces decodes a
 * Base64 zone payload and stores the parsed zones. Database reads synchronize on the shared
 * handler instance.
 */
package com.samsung.android.fme.plugin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fme.common.vo.LBAStatusResponseVO;
import com.samsung.android.fme.common.vo.LBAStatusUpdateVO;
import com.samsung.android.fme.common.vo.LBAStatusVO;
import com.samsung.android.fme.plugin.common.LBATrustedLocationVO;
import com.samsung.android.fme.plugin.common.SelraVio;
import com.samsung.android.fme.plugin.common.SelraVioManager;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import app.lba.LbaStatusTask;
import app.store.WearableStore;
import wearable.task.WearableManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles LBA settings: safe place recommendation, device states and safe places.
 */
public final class LbaSettingManager {
	/**
	 * Shared logger; the recommendation method also logs through the database handler's own
	 * logger.
	 */
	public final FmmLogger logger = new FmmLogger("LBASettingManager");
	/**
	 * Used to get the LbaDbHandler singleton, the wearable store and the status tasks.
	 */
	public final Context context;


	/**
	 * Construct LBASettingManager class
	 *
	 * @param context is context
	 */
	public LbaSettingManager(final Context context) {
		this.context = context;
	}


	/**
	 * This function retrieves safe place recommendation from the stored LBAR locations of the device
	 *
	 * @param deviceId is device guid
	 * @return LBASPRVO having recommendation if recommendation is exist, having error information if recommendation is not exist
	 */
	public final LBASPRVO getLBASPRecommendation(String deviceId) {
		// Stays null on an empty deviceId, when the query returns no rows, or when the query
		// throws. Each of these ends in the -20004 result below.
		List<Location> lbarTrustedList = null;
		final LbaDbHandler recommendHandler = LbaDbHandler.getInstance(context);
		// Expired recommendations are deleted inside the same lock, before the query, so the query
		// never counts them.
		synchronized (recommendHandler) {
			recommendHandler.deleteExpiredRecommend();
			if (TextUtils.isEmpty(deviceId)) {
				recommendHandler.logger.error("selectLbaRLocation : " + deviceId + " is null ");
			} else {
				final ArrayList<Location> locations = new ArrayList<>();
				// try-with-resources closes the cursor and the database. An exception here is only
				// logged, and the list stays null.
				try (SQLiteDatabase db = recommendHandler.dbHelper.getReadableDatabase();
					 Cursor cursor = db.query("lbaRecommend", null, "deviceId=?", new String[]{deviceId}, null, null, null)) {
					if (cursor.moveToFirst()) {
						do {
							Location location = new Location("LBAR");
							location.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
							location.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
							location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("radiusHorizontal")));
							locations.add(location);
						} while (cursor.moveToNext());
						lbarTrustedList = locations;
					} else {
						recommendHandler.logger.debug("isExistNotifiedLBASPR not exist");
					}
				} catch (Exception e) {
					recommendHandler.logger.logException(e);
				}
			}
		}
		// Stored safe places are loaded every time, because a non-empty list blocks a
		// recommendation (-20006).
		final List<LBATrustedLocationVO> trustedLocationList = LbaDbHandler.getInstance(context).selectAllLBALocations();

		// The checks run in this order: fewer than three points gives -20004; any notified row
		// with isNotified 1 gives -20005; any stored safe place gives -20006. Exceptions from the
		// notified query are not caught in this method.
		if (lbarTrustedList != null && lbarTrustedList.size() >= 3) {
			boolean notified = false;
			final LbaDbHandler notifiedHandler = LbaDbHandler.getInstance(context);
			synchronized (notifiedHandler) {
				try (SQLiteDatabase db = notifiedHandler.dbHelper.getReadableDatabase();
					 Cursor cursor = db.query("notifiedLbaRecommend", null, null, null, null, null, null)) {
					if (cursor != null && cursor.moveToFirst()) {
						do {
							if (cursor.getInt(cursor.getColumnIndex("isNotified")) == 1) {
								notified = true;
								break;
							}
						} while (cursor.moveToNext());
					} else {
						notifiedHandler.logger.debug("isExistNotifiedLBASPR not exist");
					}
				}
			}

			if (notified) {
				LBASPRVO lbasprVO = new LBASPRVO(deviceId);
				lbasprVO.setResult("fail");
				lbasprVO.setResultCode(-20005);
				logger.debug("getLBASPRecommendation : device is already notified " + lbasprVO.getResult() + lbasprVO.getResultCode());
				return lbasprVO;
			} else if (trustedLocationList != null && !trustedLocationList.isEmpty()) {
				LBASPRVO lbasprVO = new LBASPRVO(deviceId);
				lbasprVO.setResult("fail");
				lbasprVO.setResultCode(-20006);
				logger.debug("getLBASPRecommendation : Safe Places exist " + lbasprVO.getResult() + lbasprVO.getResultCode());
				return lbasprVO;
			}
		} else {
			LBASPRVO lbasprVO = new LBASPRVO(deviceId);
			lbasprVO.setResult("fail");
			lbasprVO.setResultCode(-20004);
			logger.debug("getLBASPRecommendation : the number of location is less than 3 " + lbasprVO.getResult() + lbasprVO.getResultCode());
			return lbasprVO;
		}

		// Starts at latitude 0, longitude 0 and stays there if no cluster is found. The result
		// check below treats that as "no result".
		final Location prevPoint = new Location("LBAR");

		// Ends as the neighbour count of the chosen center, or -1 if no point qualifies.
		int lbarPoints = -1;
		// Scans from the last row backward. The first point with at least two other points within
		// 150 m becomes the cluster center, and the loop breaks. Example: with four rows, if the
		// last row has two neighbours in range, points holds three locations, lbarPoints is 2 and
		// numOfPoint is 3.
		for (int i = lbarTrustedList.size() - 1; i >= 0; i--) {
			final ArrayList<Location> points = new ArrayList<>();
			points.add(lbarTrustedList.get(i));

			int numOfPointInRange = 0;
			for (int j = lbarTrustedList.size() - 1; j >= 0; j--) {
				if (i == j) {
					continue;
				} else if (150.0F >= (lbarTrustedList.get(i)).distanceTo(lbarTrustedList.get(j))) {
					Location lbarLocation = new Location("LBAR");
					lbarLocation.setLatitude(lbarTrustedList.get(j).getLatitude());
					lbarLocation.setLongitude(lbarTrustedList.get(j).getLongitude());
					lbarLocation.setAccuracy(lbarTrustedList.get(j).getAccuracy());

					points.add(lbarLocation);

					numOfPointInRange++;
				}
			}

			if (numOfPointInRange < 2) { // point is less than 2, continue for loop
				continue;
			}

			if (points.isEmpty() == false) {
				double latitude = 0;
				double longitude = 0;
				float accuracy = 0;

				double x = 0;
				double y = 0;
				double z = 0;
				float accuracySum = 0;

				// Each point becomes a unit vector on the sphere, the vectors are averaged, and
				// atan2 turns the average back into degrees. This keeps clusters across ±180°
				// correct: longitudes 179 and -179 average to about 180, not 0.
				try {
					for (int k = 0; k < points.size(); k++) {
						double latitudeRad = points.get(k).getLatitude() * Math.PI / 180;
						double longitudeRad = points.get(k).getLongitude() * Math.PI / 180;

						accuracySum = accuracySum + points.get(k).getAccuracy();

						x += Math.cos(latitudeRad) * Math.cos(longitudeRad);
						y += Math.cos(latitudeRad) * Math.sin(longitudeRad);
						z += Math.sin(latitudeRad);
					}

					x = x / points.size();
					y = y / points.size();
					z = z / points.size();

					longitude = Math.atan2(y, x);
					latitude = Math.atan2(z, Math.sqrt(x * x + y * y));

					latitude = latitude * 180 / Math.PI;
					longitude = longitude * 180 / Math.PI;

					// The reported radius is the mean accuracy of all points in the cluster,
					// center included.
					accuracy = accuracySum / points.size();

					logger.debug("LBAR_ Point center ( " + latitude + ", " + longitude + ", " + accuracy + " )");
				} catch (Exception e) {
					logger.logException(e);
				}

				// The centroid is taken only if both coordinates are non-zero. Otherwise prevPoint
				// stays at the origin and the method returns -20004.
				if (latitude != 0 && longitude != 0) {
					prevPoint.setLatitude(latitude);
					prevPoint.setLongitude(longitude);
					prevPoint.setAccuracy(accuracy);
				}
			}

			lbarPoints = numOfPointInRange;
			break;
		}

		LBASPRVO result = new LBASPRVO(deviceId);
		// An empty result reuses -20004, the same code as having too few points.
		if (prevPoint.getLatitude() == 0 && prevPoint.getLongitude() == 0) {
			logger.debug("getLBASPRecommendation : no result");
			result.setResult("fail");
			result.setResultCode(-20004);
		} else {
			logger.debug("LBAR_ : Point " + (lbarPoints + 1) + " found, " + prevPoint.getLatitude() + ", " + prevPoint.getLongitude() + ", " + prevPoint.getAccuracy());

			result.setResult("OK");
			result.setResultCode(0);
			result.setLatitude(prevPoint.getLatitude());
			result.setLongitude(prevPoint.getLongitude());
			result.setNumOfPoint(lbarPoints + 1);  // the center point itself is counted too

			if (trustedLocationList != null && !trustedLocationList.isEmpty()) {
				for (final LBATrustedLocationVO location : trustedLocationList) {
					Location trustedLocation = new Location("LBAR");

					try {
						JSONObject jsonObject = new JSONObject(location.getLocation());

						if (jsonObject.has("lat")) {
							trustedLocation.setLatitude(Double.parseDouble(jsonObject.getString("lat")));
						}
						if (jsonObject.has("lng")) {
							trustedLocation.setLongitude(Double.parseDouble(jsonObject.getString("lng")));
						}
						if (location.getRadius() != 0) {
							trustedLocation.setAccuracy(location.getRadius());
						}
					} catch (Exception e) {
						logger.logException(e);
					}

					if (trustedLocation.getLatitude() != 0 && trustedLocation.getLongitude() != 0 && trustedLocation.getAccuracy() != 0 && prevPoint.getLatitude() != 0 && prevPoint.getLongitude() != 0 && prevPoint.getAccuracy() != 0) {
						if (trustedLocation.getAccuracy() >= trustedLocation.distanceTo(prevPoint) + 150.0F) {
							result.setSafePlaceId(location.getId());
							result.setSafePlaceName(location.getTitle());
							break;
						}
					}
				}
			}
		}

		return result;
	}


	/**
	 * Get all LBA devices status information
	 *
	 * @return list of status LBA devices
	 */
	public final ArrayList<LBAStateVO> getAllLBAStates() {
		// An empty status request is sent. Any exception while building or sending it leaves the
		// response null, and the method returns an empty list.
		final LBAStatusVO statusRequestVO = new LBAStatusVO();
		LbaStatusTask lbaStatusTask = new LbaStatusTask(context);
		LBAStatusResponseVO response;
		try {
			String url = lbaStatusTask.buildUrl();
			response = lbaStatusTask.parseStatusResponse(lbaStatusTask.lbaClient.sendUpaSyncRequest(url, lbaStatusTask.gson.toJson(statusRequestVO)));
		} catch (Exception e) {
			lbaStatusTask.logger.logException(e);
			response = null;
		}

		ArrayList<LBAStateVO> lbaStates = new ArrayList<>();

		// With a null response the list stays empty. A 200 reply copies each device's non-empty
		// fields. Any other status replaces the list with the stored rows, which is null when the
		// table is empty or the read fails.
		if (response != null) {
			if (response.getHttpStatus() == 200) {
				for (int k = 0; k < response.getDeviceList().size(); k++) {
					LBAStateVO dauVO = new LBAStateVO();

					LBAStatusResponseVO.DeviceList device = response.getDeviceList().get(k);

					if (!TextUtils.isEmpty(device.getDeviceId())) {
						dauVO.setDeviceId(device.getDeviceId());
					}
					if (!TextUtils.isEmpty(device.getState())) {
						dauVO.setLBAState(device.getState());
					}
					if (!TextUtils.isEmpty(device.getParentDevice())) {
						dauVO.setParentDeviceId(device.getParentDevice());
					}
					lbaStates.add(dauVO);
					// Each server state is saved, so the non-200 fallback can return it later.
					LbaDbHandler.getInstance(context).updateLBAState(dauVO);
				}
			} else {
				// fall back to the states stored locally
				ArrayList<LBAStateVO> storedStates = null;
				final LbaDbHandler dbHandler = LbaDbHandler.getInstance(context);
				synchronized (dbHandler) {
					try (SQLiteDatabase db = dbHandler.dbHelper.getReadableDatabase();
						 Cursor cursor = db.query("lbaInfo", null, null, null, null, null, null)) {
						if (cursor != null && cursor.moveToFirst()) {
							dbHandler.logger.verbose("select all lba devices :" + cursor.getCount());
							storedStates = new ArrayList<>(cursor.getCount());
							do {
								storedStates.add(dbHandler.cursorToLbaState(cursor));
							} while (cursor.moveToNext());
						} else {
							dbHandler.logger.debug("selectAllLBAState not exist");
						}
					} catch (Exception e) {
						dbHandler.logger.logException(e);
					}
					lbaStates = storedStates;
				}
			}
		}

		return lbaStates;
	}


	/**
	 * Set LBA devices status information
	 *
	 * @param LBAState is a device with parameters
	 * @return true if device call back work well, else false
	 */
	public final boolean setLBAState(LBAStateVO LBAState, LbaCallbackProxy remoteCallback) {
		// LBAState must not be null. Missing values are logged as empty strings.
		logger.debug("setLBAState : " + (TextUtils.isEmpty(LBAState.getDeviceId()) ? "" : LBAState.getDeviceId()) + ", " + (TextUtils.isEmpty(LBAState.getLBAState()) ? "" : LBAState.getLBAState()));

		// Without a callback, nothing is reported and the method returns false.
		if (remoteCallback == null) return false;

		// An empty deviceId is reported as -2 and an empty state as -3. Both return false even if
		// the notification succeeds.
		if (TextUtils.isEmpty(LBAState.getDeviceId())) {
			try {
				remoteCallback.notifyLbaEvent(-2);
			} catch (RemoteException re) {
				logger.logException(re);
			}
		} else if (!TextUtils.isEmpty(LBAState.getLBAState())) {
			// Only turning the state "on" needs the wearable to be found and connected. Otherwise
			// -6 is reported and the method returns true.
			if (TextUtils.equals(LBAState.getLBAState(), "on")) {
				String deviceId = LBAState.getDeviceId();
				BaseDeviceVO device = TextUtils.isEmpty(deviceId) ? null : WearableStore.getInstance(context).findWearable(new WearableManager().getSession(), deviceId);
				boolean connected = device != null && device.getConnected();

				if (!connected) {
					try {
						remoteCallback.notifyLbaEvent(-6);
						return true;
					} catch (RemoteException re) {
						logger.logException(re);
						return false;
					}
				}
			}

			LBAStatusUpdateVO statusUpdateVO;
			if (TextUtils.isEmpty(LBAState.getDeviceId())) {
				logger.error("makeLBAStatusUpdateVO : deviceId is null ");
				statusUpdateVO = null;
			} else {
				// Only non-empty fields are copied. The user id and safe zone ids come from the
				// stored LBAInfo row when one exists.
				statusUpdateVO = new LBAStatusUpdateVO();
				if (!TextUtils.isEmpty(LBAState.getLBAState())) {
					statusUpdateVO.setState(LBAState.getLBAState());
				}
				if (!TextUtils.isEmpty(LBAState.getParentDeviceId())) {
					statusUpdateVO.setParentDevice(LBAState.getParentDeviceId());
				}
				if (!TextUtils.isEmpty(LBAState.getDeviceId())) {
					statusUpdateVO.setDeviceId(LBAState.getDeviceId());
				}
				LBAInfoVO lbaInfo = LbaDbHandler.getInstance(context).selectLBAInfo(LBAState.getDeviceId());
				if (lbaInfo != null && !TextUtils.isEmpty(lbaInfo.getSaGuid())) {
					statusUpdateVO.setUserId(lbaInfo.getSaGuid());
				}
				if (lbaInfo != null && lbaInfo.getSafeZoneIds() != null) {
					statusUpdateVO.setSafeZoneIds(lbaInfo.getSafeZoneIds());
				}
			}

			if (statusUpdateVO == null) {
				try {
					remoteCallback.notifyLbaEvent(-11);
					return true;
				} catch (RemoteException re) {
					logger.logException(re);
					return false;
				}
			} else {
				LbaStatusTask lbaStatusTask = new LbaStatusTask(context, statusUpdateVO);

				// A result code of 0 means success. Any other code is passed to notifyLbaEvent
				// unchanged. Both paths return true unless the callback throws RemoteException.
				int resultCode = lbaStatusTask.updateStatus(statusUpdateVO);
				if (resultCode == 0) {
					try {
						// success is reported through transaction 1 of ILBACallback, which takes no arguments
						Parcel data = Parcel.obtain();
						Parcel reply = Parcel.obtain();
						try {
							// The interface token lets the remote side check the descriptor.
							// readException turns an exception sent back by the remote into a
							// RemoteException, which is caught below. Both parcels are recycled in
							// every case.
							data.writeInterfaceToken("com.samsung.android.fme.plugin.ILBACallback");
							remoteCallback.remote.transact(1, data, reply, 0);
							reply.readException();
						} finally {
							reply.recycle();
							data.recycle();
						}
						// The local state is saved only after the server accepted the update and
						// the callback was delivered.
						LbaDbHandler.getInstance(context).updateLBAState(LBAState);
					} catch (RemoteException re) {
						logger.logException(re);
						return false;
					}
				} else {
					try {
						remoteCallback.notifyLbaEvent(resultCode);
					} catch (RemoteException re) {
						logger.logException(re);
						return false;
					}
				}

				return true;
			}
		} else {
			try {
				remoteCallback.notifyLbaEvent(-3);
			} catch (RemoteException re) {
				logger.logException(re);
			}
		}

		return false;
	}


	/**
	 * Set Safe place information
	 *
	 * @return true if the safe places were stored, else false
	 */
	public final boolean setSafePlaces(String zoneId) {
		// An empty zoneId returns false before any decoding.
		if (TextUtils.isEmpty(zoneId)) {
			return false;
		} else {
			// The payload is decoded as Base64 without line wrapping and read as UTF-8.
			// Base64.decode throws IllegalArgumentException on bad input, and this method does not
			// catch it.
			String decodedZone = new String(Base64.decode(zoneId, Base64.NO_WRAP), StandardCharsets.UTF_8);

			if (TextUtils.isEmpty(decodedZone)) {
				logger.debug("decodedZone is Empty");
				return false;
			} else {
				// If parsing returns null, the method returns false and nothing is stored.
				SelraVio selraVio = SelraVioManager.getInstance().parseSelraVio(decodedZone);

				if (selraVio != null) {
					logger.info("selraVio : " + selraVio.toString());
					long ret = LbaDbHandler.getInstance(context).insertAllLBALocation(selraVio);
					logger.info("setSafePlaces : " + ret);

					// Returns true when the insert result is positive. It also returns true when
					// the zone list is empty and the insert returned -1, so an empty payload
					// counts as stored. Example: zero zones with ret -1 gives true; two zones with
					// ret -1 gives false.
					return (selraVio.zones != null && selraVio.zones.isEmpty() && ret == -1) || ret > 0;
				} else {
					logger.debug("selraVio is null");
					return false;
				}
			}
		}
	}
}
