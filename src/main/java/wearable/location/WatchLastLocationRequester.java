/*
 * Requests a last known location for a watch or a general-type wearable, and turns a location JSON
 * from a response into a reserialized WearableLocation string. Each request branch returns early
 * when the offline finding setting is off. Otherwise it hands a cached location straight to a
 * LocationResultListener, or starts a find task with that listener when there is no cached
 * location. The listener gets this requester, and the two static merge methods take the requester
 * as self to reach its logger and store key. loadType, fixed at construction, picks the logger
 * name and the listener code.
 */
package wearable.location;

import app.json.JsonMapper;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import app.location.task.LocationResultListener;
import app.receiver.ActionDispatcher;
import app.store.WearableStore;

import location.LocationProvider;

import android.content.Context;
import android.location.Location;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.operation.wearable.common.WatchVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.common.WearableLocation;

import org.json.JSONObject;

import wearable.task.WearableManager;

/**
 * 워치 및 일반 타입 wearable에 대한 last location request 및 응답 처리 helper.
 */
public final class WatchLastLocationRequester implements LastLocationRequest {

	public final FmmLogger log;

	/**
	 * Set once. A value of 1 names the logger after the wearable type, and only 0 takes the watch
	 * branch of request, so every other value, 1 included, gets listener code 3.
	 */
	public final int loadType;

	public final ActionDispatcher deviceKey;
	public final WearableBase wearable;

	/**
	 * @param wearable 대상 wearable
	 * @param deviceKey store 조회에 사용하는 key
	 * @param loadType 1 - 일반 타입 wearable, 그 외 - 워치
	 */
	public WatchLastLocationRequester(WearableBase wearable, ActionDispatcher deviceKey, int loadType) {
		this.loadType = loadType;

		// The branches differ only in the logger tag; both keep the same wearable and key.
		switch (loadType) {
		case 1:
			this.log = new FmmLogger("GeneralTypeLastLocation" + " : " + wearable.getType());
			this.wearable = wearable;
			this.deviceKey = deviceKey;
			break;
		default:
			this.deviceKey = deviceKey;
			this.log = new FmmLogger("WatchLastLocation");
			this.wearable = wearable;
			break;
		}
	}

	@Override
	public final void request(final Context context) {
		switch (loadType) {
		// Only loadType 0 reaches this branch, which builds its listener with code 2.
		case 0: {
			if (!FmmSettingUtil.isElveVioEnabled(context)) {
				this.log.info("Offline finding option off, Skip watch last location request");
				return;
			}

			LocationResultListener listener = new LocationResultListener(2, context, this);
			Location cachedLocation = new LocationProvider(false).getLastLocation(context);

			// A cached fix is delivered at once with true as the second argument; otherwise the
			// same listener goes to a task created with code 6 and handed to the executor's shared
			// instance.
			if (cachedLocation != null) {
				log.info("Use last loc :  " + (System.currentTimeMillis() - cachedLocation.getTime()));
				listener.onLocationResult(cachedLocation, true);
			} else {
				FindTask task = FindTaskFactory.createTask(6, context, listener);
				FindTaskExecutor.getInstance().executeTask(task);
			}
		}
			break;
		// Reached by every loadType other than 0, including the 1 that the constructor treats as
		// general type; it differs from case 0 only in listener code 3 and the log text.
		default: {
			if (!FmmSettingUtil.isElveVioEnabled(context)) {
				this.log.info("Offline finding option off, Skip last location request");
				return;
			}

			LocationResultListener listener = new LocationResultListener(3, context, this);
			Location cachedLocation = new LocationProvider(false).getLastLocation(context);

			if (cachedLocation != null) {
				log.info("Use last loc :  " + (System.currentTimeMillis() - cachedLocation.getTime()));
				listener.onLocationResult(cachedLocation, true);
			} else {
				FindTask task = FindTaskFactory.createTask(6, context, listener);
				FindTaskExecutor.getInstance().executeTask(task);
			}
		}
			break;
		}
	}

	/**
	 * 워치가 store에 있으면 location JSON을 WearableLocation으로 변환해 다시 직렬화한다.
	 *
	 * @param context     service context
	 * @param wearable   대상 워치 — uid 기반 store 재조회를 위해 사용
	 * @param location    응답에서 추출된 location JSON
	 * @return WearableLocation JSON (워치가 없거나 location이 비었거나 실패 시 null)
	 */
	public static String mergeWatchLocation(WatchLastLocationRequester self, Context context, WearableBase wearable, JSONObject location) {
		final FmmLogger log = self.log;
		String ret = null;

		try {
			WatchVO watch;
			// The store is queried with deviceKey plus the wearable's uid; a miss leaves ret null
			// without any log.
			if ((watch = (WatchVO) WearableStore.getInstance(context)
					.findWearable(self.deviceKey, wearable.getUid()))
			!= null) {

				log.debug("makeLastLocation(location) : " + DeviceUtil.maskSensitiveJson(location));

				// An empty JSON object (length 0) also yields null, so the caller cannot tell it
				// apart from a missing watch.
				if (location.length() > 0) {
					WearableLocation srcLoc = (WearableLocation) new JsonMapper()
							.fromJson(WearableLocation.class, location.toString());
					log.debug("After location merging : " + srcLoc.toString());

					ret = new JsonMapper().toJson(srcLoc);
				}
			}
		} catch (Exception e) {
			// Any parse or store failure is logged and null is returned.
			log.logException(e);
		}
		return ret;
	}

	/**
	 * Like {@link #mergeWatchLocation(WatchLastLocationRequester, Context, WearableBase, JSONObject)},
	 * but looks the wearable up with the session from {@link WearableManager} and logs an
	 * error when it cannot be found.
	 */
	public static String mergeWatchLocationChecked(WatchLastLocationRequester self, Context context, WearableBase wearable, JSONObject location) {
		final FmmLogger log = self.log;
		String ret = null;

		try {

			// Unlike mergeWatchLocation, the lookup key is the session from a new WearableManager,
			// not deviceKey, and a miss logs the requester's own wearable rather than the
			// argument.
			if (WearableStore.getInstance(context)
					.findWearable(
							(new WearableManager().getSession()),
							wearable.getUid()) == null) {
				log.logError("can't find wearable : " + self.wearable);
			} else {
				log.debug("makeLastLocation(location) : " + DeviceUtil.maskSensitiveJson(location));
				if (location.length() > 0) {
					WearableLocation srcLoc = (WearableLocation) new JsonMapper()
							.fromJson(WearableLocation.class, location.toString());

					// The null check only shapes the log text; toJson still receives srcLoc as it
					// is.
					log.debug("After location merging : " + (srcLoc != null ? srcLoc.toString() : ""));

					ret = new JsonMapper().toJson(srcLoc);
				}
			}
		} catch (Exception e) {
			log.logException(e);
		}
		return ret;
	}
}
