/*
 * Keeps stored account state and push registrations in step with the accounts on the device.
 * initGoogleAccountAndRequestC2DM compares the Google account saved in preferences with the
 * device's Google accounts and broadcasts a registered or removed action for other components.
 * ensureRegistration, when the network is available and an account ID exists, decides on a
 * background thread, for each push type, whether to request a new push registration ID,
 * re-dispatch server registration through RegistrationHandler, or leave it alone. Without that
 * account it clears the per-type registered marks and device IDs instead.
 */
package com.sec.pcw.device.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

public class PCWHandler {
	
	private static final String TAG = "PCWCLIENTTRACE_PCWHandler";
	private static final String GOOGLE_ACCOUNT_REGISTED = "com.samsung.intent.action.GOOGLEACCOUNT_REGISTED";
	private static final String GOOGLE_ACCOUNT_REMOVED = "com.samsung.intent.action.GOOGLEACCOUNT_REMOVED";

	/**
	 * Example: saved value "" and a Google account present takes the first branch; later calls see
	 * a non-empty saved value and take the else branch.
	 */
	public static void initGoogleAccountAndRequestC2DM(Context context) {

		Log.d(TAG, "[initGoogleAccountAndRequestC2DM]");
		if (isGoogleAccountFirstRegistered(context)) {
			String googleAccount = AccountUtil.getRegisteredGoogleAccount(context);
			Log.d(TAG, "First Google Account Registration");
			Log.v(TAG, "Google Account : " + googleAccount);

			PreferencesUtil.setGoogleAccount(context, googleAccount);

			// The registered broadcast goes out only on this first-registration path, so repeating
			// the call with the same saved account sends no second one.
			sendBroadcastForSetting(context, GOOGLE_ACCOUNT_REGISTED);
		}

		else {
			String googleAccount = PreferencesUtil.getSavedGoogleAccount(context);
			// An empty saved value skips the deletion check, since there is no stored account to
			// look up.
			if (!"".equals(googleAccount)) {
				Log.v(TAG, "Google Account: " + googleAccount);
				if (AccountUtil.isGoogleAccountDeleted(context, googleAccount)) {
					Log.d(TAG, "Google Account Deleted.");
					Log.v(TAG, "Google Account : " + googleAccount);
					
					PreferencesUtil.clearGoogleAccount(context);
				}
			}
			// Runs whatever the saved value was, so each call made while the device has no Google
			// account clears the preference and sends the removed broadcast again.
			if (isGoogleAccountAllDeleted(context)) {
				Log.w(TAG, "Google Account & C2DM Unregistration");
				PreferencesUtil.clearGoogleAccount(context);
				sendBroadcastForSetting(context, GOOGLE_ACCOUNT_REMOVED);
			}
		}

	}

	/**
	 * The broadcast is implicit, carrying only the action string and no extras.
	 */
	private static void sendBroadcastForSetting(Context context, String action) {
		Log.d(TAG, "[sendBroadcastForSetting] - action: " + action);
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);

	}

	/**
	 * True only when the saved value is non-null and empty and the device has a Google account;
	 * the null test comes first so the later equals call cannot fail on null.
	 */
	private static boolean isGoogleAccountFirstRegistered(Context context) {
		boolean result = false;
		if (PreferencesUtil.getSavedGoogleAccount(context) != null 
			&& AccountUtil.hasGoogleAccount(context) 
			&& PreferencesUtil.getSavedGoogleAccount(context).equals("")) {
			result = true;
		}

		return result;
	}

	private static boolean isGoogleAccountAllDeleted(Context context) {
		boolean result = false;

		if (AccountUtil.hasGoogleAccount(context) == false) {
			result = true;
		}
		return result;
	}

	public static void ensureRegistration(final Context context) {

		// With no context nothing can be read, so the call just logs and returns.
		if (context == null) {
			Log.e(TAG, "[ensureRegistration] - Context is invalid");
			return;
		}
		// Without network the call only logs; no preference is changed and no retry is scheduled.
		if (!DeviceUtil.isNetworkAvailableVer2(context)) {
			Log.w(TAG, "[ensureRegistration] - netwrok is not available. action ignored");
		} else {

			final String samsungAccountID = AccountUtil.getRegisteredSamsungAccount(context);

			final String[] pushTypeList = PushUtil.getPushTypeList(context);

			if (!TextUtils.isEmpty(samsungAccountID)) {
				Log.d(TAG, "[ensureRegistration] - Samsung account exist");

				// The caller returns at once; nothing tracks or joins this thread, so two calls
				// can run their loops at the same time.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int length;
						

						Log.d(TAG, "[ensureRegistratison] - Token validation check!!");
						AuthInfo authinfo = (new AccountAppFacadeDelegate(context)).getAuthInfo();
						// A missing or invalid token cancels any pending TOKEN_RETRY and schedules
						// a new one from the stored token backoff, saving the returned delay; the
						// loop below still runs.
						if (authinfo == null || false == authinfo.isValid(context)) {
							Intent intentforretry = new Intent("com.sec.pcw.device.TOKEN_RETRY");
							PushUtil.retryCancel(context, intentforretry);
							int time = PreferencesUtil.getTokenBackoff(context);
							time = PushUtil.retryBackoff(context, intentforretry, time);
							PreferencesUtil.setTokenBackoff(context, time);
						}

						length = pushTypeList.length;
						for (int i = 0; i < length; i++) {
							Log.d(TAG, "[ensureRegistration] - PCW Client Version : " + "4.82");
							
							// The single | evaluates all three version checks even after one
							// returns true.
							boolean reregister = PushUtil.isChangeDMVersion(context, pushTypeList[i]) | PushUtil.isChangePCWClientVersion(context, pushTypeList[i]) | PushUtil.isChangeSupportReactivationLock(context, pushTypeList[i]);

							// Example: registered with an empty ID requests a new ID; registered
							// with an ID and a version change re-dispatches; registered with no
							// change re-dispatches only on a device ID mismatch.
							if (PreferencesUtil.isMGRegistered(context, pushTypeList[i])) {
								Log.d(TAG, "[ensureRegistration] - MG registered : " + pushTypeList[i]);
								String pushRegID = PreferencesUtil.getRegistraionID(context, pushTypeList[i]);
								if ("".equals(pushRegID)) {
									
									Log.i(TAG, "[ensureRegistration] - Re-registration (" + pushTypeList[i] + ")");									
									PushMsgHandler.requestPushRegistrationID(context, pushTypeList[i]);
								} 
								else {
									
									if(reregister){
										RegistrationHandler.dispatchRegistration(context, samsungAccountID, true, pushTypeList[i]);
									}
									else{
										// deviceID check
										if (authinfo != null && true == authinfo.isValid(context))
										{
											String deviceID = PreferencesUtil.getDeviceID(context, pushTypeList[i]);
											// An empty stored device ID never triggers
											// re-registration, only a non-empty one that differs
											// from the account's.
											if (TextUtils.isEmpty(deviceID) == false && deviceID.equals(authinfo.getDeviceID()) == false)
											{
												Log.i(TAG, "=======================================================================================================");										
												Log.w(TAG, "Registered deviceID is different from the Samsung Account : Re-registration (" + pushTypeList[i] + ")");									
												Log.i(TAG, "=======================================================================================================");
												RegistrationHandler.dispatchRegistration(context, samsungAccountID, true, pushTypeList[i]);
											}
										}
									}
								}

							} 
							else {
								
								Log.w(TAG, "[ensureRegistration] - MG unregistered : " + pushTypeList[i]);

								String pushRegID = PreferencesUtil.getRegistraionID(context, pushTypeList[i]);

								// Not registered with the server: fetch a push ID first if none is
								// stored, otherwise send the stored one straight to
								// RegistrationHandler.
								if ("".equals(pushRegID)) {
									Log.d(TAG, "[ensureRegistration] - request registration : "
											+ pushTypeList[i]);
									PushMsgHandler.requestPushRegistrationID(context, pushTypeList[i]);
								} else {
									Log.d(TAG, "[ensureRegistration] - dispatchMGRegistration");
									RegistrationHandler.dispatchRegistration(context, samsungAccountID, true, pushTypeList[i]);
								}
							}
						}
					}
				}).start();
			} else {
				Log.e(TAG, "[ensureRegistration] - No Samsung account");
				// For every push type the registered mark and device ID are cleared, while the
				// stored push registration IDs are left untouched.
				int length = pushTypeList.length;
				for (int i = 0; i < length; i++) {
					PreferencesUtil.unmarkMGRegistered(context, pushTypeList[i]);
					PreferencesUtil.clearDeviceID(context, pushTypeList[i]);
				}
			}
		}

	}

}
