/*
 * Reacts to boot, account changes, remote-control and reactivation-lock settings, and DM delivery
 * reports, only for the owner user. At boot every stored backoff is cleared and then registration
 * is ensured. When remote control or reactivation lock is turned on, auth info is fetched on a
 * background thread; if it is missing or invalid, a token retry is scheduled for RetryReceiver to
 * handle. When reactivation lock is turned off, the device is unregistered and the stored ids,
 * URLs and account data are wiped for each push type. A DM report with a code other than 1000 is
 * posted to the delivery URL from a new thread, which reads the errorCode field.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.handler.HttpRequestHandler;
import com.sec.pcw.device.handler.PCWHandler;
import com.sec.pcw.device.handler.PushMsgHandler;
import com.sec.pcw.device.handler.RegistrationHandler;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.SecurePreferencesJNI;

import java.util.Arrays;

public class SYSTEMReceiver extends BroadcastReceiver {

	private static final String TAG = "PCWCLIENTTRACE_SYSTEMReceiver";

	private static final String DM_DELIVERY_REPORT = "com.samsung.intent.action.DELIVERY_REPORT";

	private static final String REMOTECONTROL_ON = "android.settings.remotecontrol_on";
	private static final String REMOTECONTROL_OFF = "android.settings.remotecontrol_off";
	private static final String REACTIVATION_LOCK_ON = "android.settings.reactivationlock_on";
	private static final String REACTIVATION_LOCK_OFF = "android.settings.reactivationlock_off";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			Log.w(TAG, "intent or intent.getAction() is null");
			return;
		}

		/*********************************************
		 * Only the master account user can use FMM ***
		 *********************************************/
		if (!MUMUtils.isOwnner(context)) {
			Log.w(TAG, "Action ignored because FMM just support in the case of master account");
			return;
		}

		String action = intent.getAction();
		// The push type list is read before the action is checked because the boot branch logs it
		// and the reactivation-lock-off branch loops over it.
		String[] pushTypeList = PushUtil.getPushTypeList(context);

		Log.i(TAG, "[onReceive] - " + action);

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.d(TAG, "ACTION_BOOTUP - Version: 4.82");
			Log.d(TAG, "ACTION_BOOTUP - Push type: " + Arrays.toString(pushTypeList));

			// Every backoff is cleared before ensureRegistration runs, so any retry it schedules
			// starts from cleared values.
			clearAllBackoff(context);

			PCWHandler.ensureRegistration(context);
		} else if (intent.getAction().equals("android.accounts.LOGIN_ACCOUNTS_CHANGED")) {
			Log.d(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");

			PCWHandler.initGoogleAccountAndRequestC2DM(context);
		}
		else if (REACTIVATION_LOCK_ON.equals(intent.getAction())) {
			Log.d(TAG, "save secure data");

		new Thread(new Runnable() {
			@Override
			public void run() {
				AuthInfo authinfo = new AccountAppFacadeDelegate(context).getAuthInfo();
				// When auth info is missing or invalid, the token retry is cancelled and then
				// scheduled again with the stored backoff, and RetryReceiver answers it with
				// ensureRegistration. Only valid info is saved to the secure area; the
				// remote-control branch below does not save it.
				if (authinfo == null || !authinfo.isValid(context)) {
					Intent retryIntent = new Intent(RetryReceiver.ACTION_TOKEN_RETRY);
					PushUtil.retryCancel(context, retryIntent);

					int backoffTime = PreferencesUtil.getTokenBackoff(context);
					backoffTime = PushUtil.retryBackoff(context, retryIntent, backoffTime);

					PreferencesUtil.setTokenBackoff(context, backoffTime);
				}else{
					PreferencesUtil.saveAuthInfoToSecureArea(context, authinfo);
				}
			}
		}).start();

		} else if (REMOTECONTROL_ON.equals(intent.getAction())) {
			Log.d(TAG, "save secure data");
			new Thread(new Runnable() {
				@Override
				public void run() {
					AuthInfo authinfo = new AccountAppFacadeDelegate(context).getAuthInfo();
					if (authinfo == null || !authinfo.isValid(context)) {
						Intent retryIntent = new Intent(RetryReceiver.ACTION_TOKEN_RETRY);
						PushUtil.retryCancel(context, retryIntent);

						int backoffTime = PreferencesUtil.getTokenBackoff(context);
						backoffTime = PushUtil.retryBackoff(context, retryIntent, backoffTime);

						PreferencesUtil.setTokenBackoff(context, backoffTime);
					}
				}
			}).start();
		} else if (REMOTECONTROL_OFF.equals(intent.getAction())) {
			Log.d(TAG, "Remote Control Off");
		} else if (REACTIVATION_LOCK_OFF.equals(intent.getAction())) {
			Log.d(TAG, "Reactivation Lock Off");

			// The secure string is removed before the account check, so it is cleared even when
			// the method returns early; the second call further down repeats it on the full path.
			SecurePreferencesJNI.getInstance().wrapRemoveString(context);

			// When hasSamungAccount returns true, processing stops here, and none of the
			// unregistration or wiping below runs.
			if (AccountUtil.hasSamungAccount(context)) {
				Log.w(TAG, "Action ignored because this intent is not SA");
				return;
			}
			
			// Without extras the server unregistration is skipped, but the local wipe below still
			// runs.
			if (intent.getExtras() == null) {
				Log.e(TAG, "\tBundle object(login_id) is null.");
			} else {
				String userId = intent.getExtras().getString("login_id");
				Log.v(TAG, "\tuserId : " + userId);

				RegistrationHandler.sendUnregistrationDSClient(context, userId);
			}

			PreferencesUtil.clearTempSecureAuthInfo(context);

			SecurePreferencesJNI.getInstance().wrapRemoveString(context);
			
			// All four clears share one try, so an exception from clearUrlDB skips the other
			// three; the per-type loop after the catch still runs.
			try {
				DMDBHandler delete = new DMDBHandler(context);
				delete.clearUrlDB();
				delete.clearDeviceIDDB();
				PreferencesUtil.clearMessageGatewayURL(context);
				PreferencesUtil.clearCheckIntentDB(context);
			} catch(Exception e) {
				Log.d(TAG, "DB delete fail or Preference clear fail");
				e.printStackTrace();
			}
			
			// For each push type, the local mark and ids are cleared before the registration id is
			// deregistered with the push service.
			for(String PUSHTYPE : pushTypeList) {
				PreferencesUtil.unmarkMGRegistered(context, PUSHTYPE);
				PreferencesUtil.clearDeviceID(context, PUSHTYPE);
				PreferencesUtil.clearRegistraionID(context, PUSHTYPE);

				PushMsgHandler.deregisterPushRegistrationID(context, PUSHTYPE);
			}

			PreferencesUtil.clearSamsungAccount(context);
			new AccountAppFacadeDelegate(context).clearAuthInfo();
			
		} else if (DM_DELIVERY_REPORT.equals(intent.getAction())) {
			Log.d(TAG, "Receive DM Report");

			String tempError = intent.getStringExtra("errorCode");
			try {
			// parseInt throws when the extra is missing or not a number; the outer catch prints
			// the exception and no report is sent. The value goes into a field so the anonymous
			// thread can read it.
			errorCode = Integer.parseInt(tempError);
			if (errorCode == 1000) {
				Log.d(TAG, "DM Operation success");
			}else{
			new Thread() {
				@Override
				public void run() {
					try {
						String drError = "";
						// Codes other than 1001, 1002 and 1003 leave drError empty; for example,
						// 1002 is sent as DME-1002.
						switch (errorCode) {
						case 1001:
							drError = "DME-1001";
							break;
						case 1002:
							drError = "DME-1002";
							break;
						case 1003:
							drError = "DME-1003";
							break;
						default:
							break;
						}

					String body = HttpRequestHandler.getDMDeliveryReport(context, PushUtil.messageId, drError);
					PushUtil.getDeliveryURL(context);
					Log.d(TAG, "DM Error Code : " + errorCode);
					// The report is sent as push type SPP with PushUtil.messageId; the returned
					// code is only logged, and no retry is scheduled here.
					String reqError = HttpRequestHandler.requestHttp(context, body, PushUtil.getDeliveryURL(context), "SPP", false);
					Log.d(TAG, "reqError : " + reqError);
				} catch (Exception e) {
					Log.d(TAG, "Delivery Exception : " + e.toString());
				}
				}
			}.start();

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	private int errorCode;

	/**
	 * Clears the registered mark, registration id and device id for every push type and all
	 * backoffs, and then calls ensureRegistration, so registration runs from cleared state.
	 */
	private void onPackageReplaced(final Context context) {
		int len;
		String[] pushTypeList = PushUtil.getPushTypeList(context);
		len = pushTypeList.length;
		for (int i=0; i<len; i++) {
			PreferencesUtil.unmarkMGRegistered(context, pushTypeList[i]);
			PreferencesUtil.clearRegistraionID(context, pushTypeList[i]);
			PreferencesUtil.clearDeviceID(context, pushTypeList[i]);
		}

		clearAllBackoff(context);

		PCWHandler.ensureRegistration(context);

		Log.d(TAG, "ACTION_PACKAGE_REPLACED_END");
	}

	String getPackageName(Intent intent) {
		Uri uri = intent.getData();
		// Returns the scheme-specific part of the intent data, for example com.example.app from
		// package:com.example.app, or null when the intent has no data.
		return uri != null ? uri.getSchemeSpecificPart() : null;
	}

	/**
	 * Clears seven backoff values, one for each retry kind, including the delivery backoff that
	 * RetryReceiver reads and writes.
	 */
	public void clearAllBackoff(Context context) {
		PreferencesUtil.clearC2DMBackoff(context);
		PreferencesUtil.clearGCMBackoff(context);
		PreferencesUtil.clearSPPBackoff(context);
		PreferencesUtil.clearTokenBackoff(context);
		PreferencesUtil.clearHttpBackoff(context);
		PreferencesUtil.clearDeliveryBackoff(context);
		PreferencesUtil.cleartNetworkErrorBackoff(context);
	}
	
}
