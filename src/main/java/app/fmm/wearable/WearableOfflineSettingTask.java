/*
 * Applies an offline configuration to a wearable, or to each of up to two paired units, through
 * the subclass hook applyOfflineConfig. It then records the config type on the stored wearable
 * record and broadcasts an operation request to the wearable's target package. run drives the
 * whole flow and counts successful applies. It only saves and broadcasts when at least one apply
 * succeeded, then reports the outcome through sendResult. Subclasses may override getOperation and
 * getExtra to change what the request intent carries.
 */
package app.fmm.wearable;

import task.TaskBase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.store.WearableStore;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.common.vo.FmmConfigVO;
import com.samsung.android.fmm.common.vo.LostModeVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

public abstract class WearableOfflineSettingTask extends TaskBase {
	public final DebugLogger logger;
	public final Context context;
	public final AccountVO account;
	public WearableBase wearable;
	public final String resultAction;
	public final FmmConfigType configType;
	public final LostModeVO lostModeInfo;

	/**
	 * This constructor leaves resultAction null, so sendResult broadcasts nothing for tasks built
	 * with it.
	 */
	public WearableOfflineSettingTask(Context context, final AccountVO account, WearableBase wearable, FmmConfigType configType, LostModeVO lostModeInfo) {
		this.logger = new DebugLogger("CFWearableOfflineSettingTask");
		this.context = context;
		this.account = account;
		this.wearable = wearable;
		this.resultAction = null;
		this.configType = configType;
		this.lostModeInfo = lostModeInfo;

		// A null configType makes name() throw here, so the task cannot be constructed without
		// one.
		final String configPush = configType.name();
		logger.info("set : " + configPush);
	}

	public WearableOfflineSettingTask(final Context context, final AccountVO account, WearableBase wearable, final String resultAction, FmmConfigType configType) {
		this.logger = new DebugLogger("CFWearableOfflineSettingTask");
		this.context = context;
		this.account = account;
		this.wearable = wearable;
		this.resultAction = resultAction;
		this.configType = configType;
		this.lostModeInfo = null;

		final String configPush = configType.name();
		logger.info("set : " + configPush);
	}

	/**
	 * Called once per target unit with that unit's device id and offline config; returning true
	 * counts as one successful apply.
	 */
	public abstract boolean applyOfflineConfig(final String wearableId, final FmmConfigVO fmmConfig);

	public String getExtra() {
		return "NORMAL";
	}

	public String getOperation() {
		return "SET_DEVICE_INFO";
	}

	@Override
	public final void run() {
		logger.debug(" run : " + this.configType);
		// A missing wearable or uid reports resultCode 1 with false and skips all applies.
		if (this.wearable == null || this.wearable.getUid() == null) {
			logger.warn("checkCondition was failed.");
			sendResult(1, this.resultAction, false);
			return;
		}
		WearableStore weraBleAsset;
		boolean result = true;
		int operationResult = 0;
		String wearableId = this.wearable.getDeviceId();
		if (!this.wearable.isPair()) {
			// an unpaired device keeps its config at index 0
			if(wearable.getOfflineConfig(0) == null){
				this.wearable.setOfflineConfig(0, new FmmConfigVO());
			}
			if(applyOfflineConfig(wearableId, this.wearable.getOfflineConfig(0))){
				operationResult++;
			}
		} else { //pair
			// A paired device has two slots, indices 0 and 1, each applied with its own pair
			// device id.
			for (int i = 0; i < 2; i++) {
				// For hearable or wearable types, a slot whose pair unit does not exist is
				// skipped, so a hearable with only slot 1 present gets at most one apply; other
				// types try both slots.
				if ((this.wearable.getType().contains("hearable") || this.wearable.getType().contains("wearable")) && !(this.wearable.isExistPair(i))) {
					continue;
				}
				FmmConfigVO fmmConfig = this.wearable.getOfflineConfig(i);
				if (fmmConfig == null) {
					logger.debug("Wearable fmmConfig is null : " + this.wearable);
					this.wearable.setOfflineConfig(i, new FmmConfigVO());
					fmmConfig = this.wearable.getOfflineConfig(i);
				}
				// If setting the empty config did not stick, the slot is skipped rather than
				// passing null to the hook.
				if (fmmConfig == null) {
					continue;
				}
				wearableId = this.wearable.getPairDeviceId(i);
				boolean handled = applyOfflineConfig(wearableId, this.wearable.getOfflineConfig(i));
				if(handled){
					operationResult++;
				}
				logger.debug("execute result : " + operationResult);
			}
		}
		// One success is enough, for example one of two paired slots.
		if (operationResult > 0) {
			String wearableUid = this.wearable.getUid();
			boolean localUpdated = false;
			// An empty uid leaves localUpdated false, so the request is broadcast only in the
			// EMPTY-and-anonymous case below.
			if (wearableUid == null || TextUtils.isEmpty(wearableUid)) {
				logger.error("deviceId is empty");
			} else if(this.configType == FmmConfigType.NONE){
				logger.debug("targetStatus is none, so skip save db update: " + this.configType.name());
				localUpdated = true;
			}else {
				// The update carries only the uid and the reserved setting type; a missing row, or
				// zero rows updated, leaves localUpdated false.
				weraBleAsset = WearableStore.getInstance(this.context);
				WearableBase dummy = this.wearable.dummyWearable();
				dummy.setUid(wearableUid);
				dummy.setReservedSetting(this.configType.type());
				if (weraBleAsset.exists(dummy)) {
					if (weraBleAsset.updateWearable(dummy) > 0) {
						localUpdated = true;
					}
				}
			}
			// An EMPTY config on an anonymous account is broadcast even without a local update.
			if(localUpdated ||
					(this.configType == FmmConfigType.EMPTY &&
							this.account.isAnonymous())){
				final String json = this.wearable.getSetDeviceInfoOperationBody();
				final String jsonKey = this.wearable.getSetDeviceInfoObjectName();
				logger.info("requestSetDeviceInfoToWearable : " + DeviceUtil.maskValue(json));

				Intent operationIntent = new Intent("com.samsung.android.fmm.OPERATION_REQUEST");
				operationIntent.putExtra("operation", getOperation());
				operationIntent.putExtra("uid", this.wearable.getUid());
				operationIntent.putExtra("extra", getExtra());
				operationIntent.putExtra(jsonKey, json);
				operationIntent.setPackage(this.wearable.getTargetPkg());
				this.context.sendBroadcast(operationIntent);
				logger.notice(getOperation() + " : extra - " + getExtra());
			}
		}
		// Any successful apply yields 0 and true, even when the save or broadcast was skipped;
		// none yields 4 and false.
		int resultCode = 0;
		if (operationResult <= 0) {
			resultCode = 4;
			result = false;
		}
		sendResult(resultCode, this.resultAction, result);
	}

	/**
	 * Does nothing when resultAction is null; otherwise the result intent is limited to this app's
	 * own package.
	 */
	public final void sendResult(int resultCode, String resultAction, boolean result) {
		if (resultAction != null) {
			Intent intent = new Intent(resultAction);
			intent.putExtra("result", result);
			intent.putExtra("resultCode", resultCode);
			intent.setPackage(this.context.getPackageName());
			this.context.sendBroadcast(intent);
		}
	}
}
