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
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.operation.wearable.common.BudsLocation;
import com.samsung.android.fmm.operation.wearable.common.BudsVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

/**
 * Buds last location 요청 처리 클래스.
 *
 * <ul>
 *   <li>request() — 마지막 위치가 있으면 바로 전달하고, 없으면 위치 획득 task를 실행</li>
 *   <li>{@link #mergeBudsLocation(BudsLastLocationRequester, Context, WearableBase, JSONObject, String)}
 *       — 페어 상태에 따라 left/right/all 슬롯에 location을 머지하고 JSON으로 직렬화</li>
 * </ul>
 */
public final class BudsLastLocationRequester implements LastLocationRequest {

	public final FmmLogger log = new FmmLogger("BudsLastLocation");

	public final ActionDispatcher deviceKey;
	public final WearableBase wearable;

	public BudsLastLocationRequester(WearableBase wearable, ActionDispatcher deviceKey) {
		this.deviceKey = deviceKey;
		this.wearable = wearable;
	}

	@Override
	public final void request(final Context context) {
		// When offline finding is off, the listener is never created or called.
		if (!FmmSettingUtil.isElveVioEnabled(context)) {
			this.log.info("Offline finding option off, Skip buds last location request");
			return;
		}

		final LocationResultListener listener = new LocationResultListener(1, context, this);
		final Location cachedLocation = new LocationProvider(false).getLastLocation(context);

		// A cached location is passed straight to the listener with true. Only when there is none
		// does a find task go to the shared executor.
		if (cachedLocation != null) {
			log.info("Use last loc :  " + (System.currentTimeMillis() - cachedLocation.getTime()));
			listener.onLocationResult(cachedLocation, true);
		} else {
			FindTask task = FindTaskFactory.createTask(6, context, listener);
			FindTaskExecutor.getInstance().executeTask(task);
		}
	}

	/**
	 * Buds의 저장된 location에 새 location을 left/right/all 슬롯으로 머지한다.
	 *
	 * <p>{@code pairedTag}가 'L' 또는 'R'이면 그대로 사용한다. 그 외의 비어 있지 않은 값이면
	 * store에서 Buds를 다시 조회해 연결되지 않은 쪽('L', 'R', 'LR')을 계산하고, 비어 있으면
	 * 빈 문자열을 사용한다.
	 *
	 * @param context            service context
	 * @param wearable           대상 Buds — uid 기반 store 재조회를 위해 사용
	 * @param location           응답에서 추출된 location JSON
	 * @param pairedTag          페어드 라벨
	 * @return 머지된 BudsLocation JSON (Buds를 찾지 못했거나 실패 시 null)
	 */
	public static String mergeBudsLocation(BudsLastLocationRequester self, Context context, WearableBase wearable, JSONObject location, String pairedTag) {
		final FmmLogger log = self.log;
		String ret = null;

		try {
			String gotPairedStr;
			if ("L".equals(pairedTag)) {
				gotPairedStr = "L";
			} else if ("R".equals(pairedTag)) {
				gotPairedStr = "R";
			} else {
				gotPairedStr = "";
				// Only a non-empty tag other than "L" or "R" leads to the store lookup. An empty
				// tag leaves "".
				if (!TextUtils.isEmpty(pairedTag)) {
					// 연결되지 않은 쪽을 store에 저장된 Buds 상태에서 계산
					BudsVO buds = (BudsVO) WearableStore.getInstance(context)
							.findWearable(self.deviceKey, wearable.getUid());
					// If the Buds are not in the store, null is returned and nothing is merged.
					if (buds == null) {
						return ret;
					}
					// A null detail counts neither side as disconnected.
					if (buds.getDetail() != null && buds.getLeft() != null && !buds.getLeft().getConnected()) {
						gotPairedStr = "L";
					}
					if (buds.getDetail() != null && buds.getRight() != null && !buds.getRight().getConnected()) {
						// Appending gives "LR" when both sides are disconnected and "R" when only
						// the right side is.
						gotPairedStr = gotPairedStr.concat("R");
					}
				}
			}

			log.debug("makeLastLocation(location) : " + DeviceUtil.maskSensitiveJson(location));
			log.debug("makeLastLocation(paired) : " + gotPairedStr);

			BudsLocation budsLocation;
			// A null or blank stored location starts from an empty BudsLocation.
			if (wearable.getLocation() != null && !TextUtils.isEmpty(wearable.getLocation().trim())) {
				budsLocation = new JsonMapper().fromJson(BudsLocation.class, wearable.getLocation());
			} else {
				budsLocation = new BudsLocation();
			}
			log.debug("before location merging : " + budsLocation.toString());
			// An empty location object leaves all slots unchanged, but the stored value is still
			// serialized and returned.
			if (location.length() > 0) {
				BudsLocation.Location srcLoc = (BudsLocation.Location) new JsonMapper()
						.fromJson(BudsLocation.Location.class, location.toString());

				srcLoc.setPaired(gotPairedStr);
				switch (gotPairedStr) {
				case "LR":
					budsLocation.setAll(srcLoc);
					break;
				case "L":
					budsLocation.setLeft(srcLoc);
					break;
				case "R":
					budsLocation.setRight(srcLoc);
					break;
				// Both sides connected, or an empty tag, gives "", and no slot is written.
				default:
					log.info("disconnected fully. : " + location);
				}
			}

			log.info("location merged : " + budsLocation);
			ret = new JsonMapper().toJson(budsLocation);
		} catch (Exception e) {
			log.logException(e);
		}
		return ret;
	}
}
