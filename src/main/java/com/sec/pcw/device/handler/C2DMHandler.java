/*
 * Registers this app with the C2DM push service and routes the service's replies. certifyC2DM and
 * decertifyC2DM send REGISTER and UNREGISTER service intents to the Google services package, and
 * the answer comes back later as an intent passed to handleRegistration. That method checks the
 * error extra first, then the unregistered extra, then the registration ID, so an error reply
 * never reaches PushMsgHandler. The stored C2DM backoff is the shared state here: transient errors
 * replace it with the value returned by PushUtil.retryBackoff, while success or unregistration
 * clears it.
 */
package com.sec.pcw.device.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

public class C2DMHandler {
	 
	private static final String TAG = "PCWCLIENTTRACE_C2DMHandler";
	private static final String C2DM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String C2DM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String SENDER = "sender";
	private static final String APP = "app";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String UNREGISTERED = "unregistered";
	private static final String ERROR = "error";
	private static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	private static final String ERR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
	private static final String ERR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
	private static final String ERR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	private static final String ERR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
	private static final String ERR_INVALID_SENDER = "INVALID_SENDER";

	public static void handleRegistration(Context context, Intent intent) throws Exception {

		String registrationID = intent.getStringExtra(REGISTRATION_ID);
		Log.d(TAG, "[handleRegistration]");
		Log.v(TAG, "\tregistrationID : " + registrationID);


		String error = intent.getStringExtra(ERROR);
		if (error != null) {
			// registration failed, should try again later.
			Log.e(TAG, "Registration failed, should try again later." + " Error: " + intent.getStringExtra(ERROR));
			// Only these two codes get a retry; the other known codes are only logged, an unknown
			// code matches no branch, and every error reply returns below without reading the
			// registration ID.
			if (ERR_SERVICE_NOT_AVAILABLE.equals(error) || ERR_PHONE_REGISTRATION_ERROR.equals(error)) {
				Log.e(TAG, "Error :" + error);
				int time = PreferencesUtil.getC2DMBackoff(context);
				Log.d(TAG, "Scheduling registration retry, backoff = " + time);
				Intent intentforretry = new Intent("com.sec.pcw.device.C2DM_REGISTRATION_RETRY");
				// The delay returned here is saved, so the next transient failure starts from it
				// instead of the old stored value; the retry fires the C2DM_REGISTRATION_RETRY
				// action.
				time = PushUtil.retryBackoff(context, intentforretry, time);
				PreferencesUtil.setC2DMBackoff(context, time);

			} else if (ERR_ACCOUNT_MISSING.equals(error)) {
				Log.e(TAG, "ACCOUNT_MISSING");
			} else if (ERR_AUTHENTICATION_FAILED.equals(error)) {
				Log.e(TAG, "AUTHENTICATION_FAILED");
			} else if (ERR_TOO_MANY_REGISTRATIONS.equals(error)) {
				Log.e(TAG, "TOO_MANY_REGISTRATIONS");
			} else if (ERR_INVALID_SENDER.equals(error)) {
				Log.e(TAG, "INVALID_SENDER");
			}
			return;
		}

		// unregistration done
		if (intent.getStringExtra(UNREGISTERED) != null) {
			Log.d(TAG, "Unregistration done.");
			// Clearing the backoff means a later failure starts again from whatever getC2DMBackoff
			// reads after the clear.
			PreferencesUtil.clearC2DMBackoff(context);
			return;
		}

		// A reply with no error, no unregistered flag and no registration ID falls through and
		// does nothing.
		if (registrationID != null) {
			Log.d(TAG, "Registration_id complete");
			Log.v(TAG, "\tregistrationID : " + registrationID);

			PreferencesUtil.clearC2DMBackoff(context);

			// The "C2DM" tag passed here is the same one handleMsg uses, so both paths into
			// PushMsgHandler are marked with the same transport.
			PushMsgHandler.handleRegistrationID(context, registrationID, "C2DM");
		}
	}

	public static void handleMsg(Context context, String msg) throws Exception {
		PushMsgHandler.handleMsg(context, msg, "C2DM");
	}

	// To register the Service to C2DM
	public static void certifyC2DM(Context context) {
		
		Log.d(TAG, "[certifyC2DM]");
		Log.v(TAG, "certifyC2DM: " + "c2dm.sender@sender.example");
		
		Intent registrationIntent = new Intent(C2DM_REGISTER);
		registrationIntent.setPackage("com.google.android.gsf");
		// The PendingIntent, built on an empty Intent with request code 0, is sent as the app
		// extra that the registration service reads to identify this package.
		registrationIntent.putExtra(APP, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra(SENDER, "c2dm.sender@sender.example");
		// Nothing is returned here; the result arrives asynchronously and is handled by
		// handleRegistration.
		context.startService(registrationIntent);
	}

	// C2DM service unregistration
	public static void decertifyC2DM(Context context) {
		
		Log.d(TAG, "[decertifyC2DM]");
		Intent unregIntent = new Intent(C2DM_UNREGISTER);
		unregIntent.setPackage("com.google.android.gsf");
		// Unregistration carries only the app extra; no sender is needed to drop the existing
		// registration.
		unregIntent.putExtra(APP, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		context.startService(unregIntent);
		
	}
}
