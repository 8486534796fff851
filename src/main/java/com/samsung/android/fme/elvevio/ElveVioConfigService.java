/*
 * Background worker that turns each incoming intent action into one registration, key-check or
 * unregistration task and hands it to the shared TaskManager. As an IntentService it handles
 * intents one at a time off the main thread. onHandleIntent first refreshes the account manager
 * and tag handler fields, then reads the account, then picks a task in a switch on the action
 * string. A branch may leave the task null when required extras are missing; only a non-null task
 * is submitted, and the others end with a warning log.
 */
package com.samsung.android.fme.elvevio;

import app.receiver.TagGeofenceController;

import task.TaskBase;

import json.JsonConverterBuilder;

import app.ble.DeviceTask;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import app.tag.TagHandler;

import app.lba.DeviceRegisterTask;
import app.lba.KeyUserCheckTask;
import app.lba.OfflineRegisterTask;
import app.lba.TaskManager;
import app.lba.UnregisterTask;

import app.fmm.wearable.WearableDeviceRegisterKeyTask;
import app.fmm.wearable.WearableDeviceRegisterTask;
import app.fmm.wearable.WearableDeviceUnregisterTask;
import app.fmm.wearable.WearableUserKeyCheckTask;

import account.AccountManager2;

public class ElveVioConfigService extends IntentService {
	public final DebugLogger log = new DebugLogger("ElveVioConfigService");

	public ElveVioConfigService() {
		super("ElveVioConfigService");
	}

	/**
	 * Reassigned at the start of each handled intent, so it is only valid after onHandleIntent has
	 * passed its action check.
	 */
	public AccountManager2 accountManager;

	/**
	 * Set alongside accountManager in onHandleIntent and passed to most of the tasks that register
	 * or unregister a device.
	 */
	public TagHandler keyManager;

	// True when the stored registration's secret key contains the marker that calls for registering again
	public final boolean needsReRegister() {
		String registerInfo = FmmDeviceInfo.getInstance().getRegisterInfo(this.getApplicationContext());

		JsonConverterBuilder converterBuilder = new JsonConverterBuilder();
		converterBuilder.allExactMatch = true;

		CFDeviceRegisterResponseVO deviceVO = (CFDeviceRegisterResponseVO) converterBuilder.build()
				.fromJson(CFDeviceRegisterResponseVO.class, registerInfo);

		// A missing registration, a missing config or an empty secret key each give false, so a
		// device without stored register info is never sent to register again by this check.
		if (deviceVO != null && deviceVO.getPrivateIdConfig() != null) {
			if (TextUtils.isEmpty(deviceVO.getPrivateIdConfig().getSecretKey()))
				return false;
			String secret = deviceVO.getPrivateIdConfig().getSecretKey();
			if ((secret.contains("bHTMe01wxmncoAa8amfXA"))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onDestroy() {
		log.debug("ElveVioConfigService destroyed.");
		super.onDestroy();
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		final DebugLogger logger = log;

		// A null intent, or one without an action, is dropped before any account lookup.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			log.debug("Intent action is empty");
			return;
		}

		accountManager = AccountManager2.getInstance(getApplicationContext());
		keyManager = TagHandler.getCFKeyManager(getApplicationContext());

		log.info("onHandleIntent Command : " + intent.getAction());

		AccountVO account = accountManager.getAccountInfo();

		// No task can be built without an account, so the intent ends here with nothing queued.
		if (account == null) {
			log.error("Account VO is null");
			return;
		}

		TaskBase task = null;

		switch (intent.getAction()) {
			case "com.samsung.android.fme.USER_KEY_CHECK_ACTION": {
				// updateOnly true gives 0, and false or absent gives 1; for example, an intent
				// without the extra queues the check with 1.
				int gcmResetOnly =
						intent.getBooleanExtra("updateOnly", false) ? 0 : 1;

				task = new KeyUserCheckTask(getApplicationContext(), account, gcmResetOnly);
				break;
			}
			case "com.samsung.android.fme.DVCE_REG_KEYPAIR_ACTION": {

				String pin = intent.getStringExtra("pin");
				CFKeyPairForRequest keyPair = (CFKeyPairForRequest) intent.getSerializableExtra("key");

				// A PIN without a key pair takes the offline register path, tagged with the
				// literal "mobile" and the account's device id; the break skips the key pair check
				// below.
				if (keyPair == null && !TextUtils.isEmpty(pin)) {
					task = new OfflineRegisterTask(this.getApplicationContext(), account, keyManager, new TagGeofenceController(this.getApplicationContext()),
							pin, "mobile", account.getDeviceId());
					break;
				}

				// With a key pair present, the same user key check as USER_KEY_CHECK_ACTION is
				// queued; with neither a key nor a PIN the task stays null.
				if (keyPair != null) {
					int gcmResetOnly =
							intent.getBooleanExtra("updateOnly", false) ? 0 : 1;

					task = new KeyUserCheckTask(getApplicationContext(), account, gcmResetOnly);
				} else {
					logger.warning("key is null, pin code is empty");
				}
				break;
			}
			case "com.samsung.android.fme.DVCE_REG_ACTION": {
				task = new DeviceRegisterTask(getApplicationContext(),
						accountManager.getAccountInfo(),
						keyManager);
				break;
			}
			case "com.samsung.android.fme.FME_DVCE_KEY_UNREG_ACTION": {
				task = new DeviceTask(getApplicationContext(), account, keyManager);
				break;
			}
			case "com.samsung.android.fme.DVCE_UNREG_ACTION": {

				task = new UnregisterTask(getApplicationContext(), account, keyManager, new TagGeofenceController(getApplicationContext()),
						intent.getBooleanExtra("enforceOff", false), account.getDeviceId());
				break;
			}
			case "com.samsung.android.fme.FME_DVCE_CHECK_REREG_FOR_BUGFIX_ACTION": {
				// Any exception while reading or parsing the stored registration is logged and
				// leaves task null, so the intent ends with the null-task warning instead of
				// crashing the service.
				try {
					if (needsReRegister()) {
						log.error("Need offline find register again");
						task = new DeviceRegisterTask(getApplicationContext(),
								accountManager.getAccountInfo(),
								keyManager);
					}
				} catch (Exception e) {
					logger.logException(e);
				}
				break;
			}
			case "CHANGE_RING_TARGET_REQUEST": {
				// Falls back to an empty Bundle so that DeviceTask is never given null extras.
				Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
				task = new DeviceTask(getApplicationContext(), extras);
				break;
			}
			case "com.samsung.android.fme.WEARABLE_DVCE_REG_ACTION": {
				// Wearable branches need extras to read the serialized wearable; without them the
				// task stays null.
				if (intent.getExtras() != null) {
					WearableBase wearable = (WearableBase) intent.getExtras().getSerializable("wearable");
					// Bundle.getInt returns 0 when the type key is missing, so FmmConfigType.value
					// then receives 0.
					FmmConfigType fmmConfigType = FmmConfigType.value(intent.getExtras().getInt("type"));
					task = new WearableDeviceRegisterTask(getApplicationContext(), account, keyManager, wearable, fmmConfigType);
				}
				break;
			}
			case "com.samsung.android.fme.FME_WEARABLE_DVCE_KEY_REG_ACTION": {
				if (intent.getExtras() != null) {
					CFKeyPairForRequest keyPair = (CFKeyPairForRequest) intent.getExtras().getSerializable("key");

					if (keyPair != null) {
						WearableBase wearable = (WearableBase) intent.getExtras().getSerializable("wearable");
						task = new WearableDeviceRegisterKeyTask(getApplicationContext(), account, wearable, keyManager, keyPair);
					}
				}
				break;
			}
			case "com.samsung.android.fme.FME_WEARABLE_USER_KEY_CHECK_ACTION": {
				if (intent.getExtras() != null) {
					WearableBase wearable = (WearableBase) intent.getExtras().getSerializable("wearable");
					task = new WearableUserKeyCheckTask(getApplicationContext(), account, wearable);
				}
				break;
			}
			case "com.samsung.android.fme.FME_WEARABLE_DVCE_UNREG_ACTION": {
				if (intent.getExtras() != null) {
					WearableBase wearable = (WearableBase) intent.getExtras().getSerializable("wearable");
					task = new WearableDeviceUnregisterTask(getApplicationContext(), account, keyManager, wearable);
				}
				break;
			}
			case "com.samsung.android.fme.FME_WEARABLE_DVCE_KEY_UNREG_ACTION": {
				if (intent.getExtras() != null) {
					WearableBase wearable = (WearableBase) intent.getExtras().getSerializable("wearable");
					task = new WearableDeviceRegisterTask(getApplicationContext(), account, keyManager, wearable, FmmConfigType.OFFLINE, 0);
				}
			}
		}

		// Only one task per intent is submitted, always with mode 1.
		if (task != null) {
			log.debug("start offline finding runnable task : " + intent.getAction());
			TaskManager.getInstance().submitWithMode(task, 1);
		} else {
			log.warning("task is null : " + intent.getAction());
		}
	}
}
