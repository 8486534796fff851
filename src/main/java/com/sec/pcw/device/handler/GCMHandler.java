/*
 * Registers this app with the GCM push service and handles the replies, using the same C2DM
 * REGISTER and UNREGISTER intent actions as the C2DM path. certifyGCM and decertifyGCM start the
 * Google services package with those intents, and its answer later reaches handleRegistration.
 * That method checks the error extra, then the unregistered flag, then the registration ID,
 * returning at the first that applies. The GCM backoff preference links the steps: transient
 * errors store the delay returned by PushUtil.retryBackoff, and success or unregistration clears
 * it.
 */
package com.sec.pcw.device.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

public class GCMHandler {

	private static final String TAG = "PCWCLIENTTRACE_GCMHandler";
	private static final String GCM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String GCM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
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
			// Just these two codes schedule a retry; the other listed codes are logged, unlisted
			// codes match nothing, and each error case returns before the registration ID is
			// looked at.
			if (ERR_SERVICE_NOT_AVAILABLE.equals(error) || ERR_PHONE_REGISTRATION_ERROR.equals(error)) {
				Log.e(TAG, "Error :" + error);
				int time = PreferencesUtil.getGCMBackoff(context);
				Log.d(TAG, "Scheduling registration retry, backoff = " + time);
				Intent intentforretry = new Intent("com.sec.pcw.device.GCM_REGISTRATION_RETRY");
				// The returned delay is written back so the next transient failure continues from
				// it; the retry is delivered as the GCM_REGISTRATION_RETRY action.
				time = PushUtil.retryBackoff(context, intentforretry, time);
				PreferencesUtil.setGCMBackoff(context, time);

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
			// After the clear, a later failure begins from whatever getGCMBackoff reads for a
			// cleared value.
			PreferencesUtil.clearGCMBackoff(context);
			return;
		}

		// When the reply has neither an error, an unregistered flag nor an ID, nothing happens.
		if (registrationID != null) {
			Log.d(TAG, "Registration_id complete");
			Log.v(TAG, "\tregistrationID : " + registrationID);

			PreferencesUtil.clearGCMBackoff(context);

			// Passes the ID with the "GCM" tag that handleMsg also uses, so PushMsgHandler sees
			// one transport name for both paths.
			PushMsgHandler.handleRegistrationID(context, registrationID, "GCM");
		}
	}

	public static void handleMsg(Context context, String msg) throws Exception {
		PushMsgHandler.handleMsg(context, msg, "GCM");
	}

	// To register the Service to GCM
	public static void certifyGCM(Context context) {

		Log.d(TAG, "[certifyGCM]");
		Log.v(TAG, "certifyGCM: " + "YOUR_GCM_SENDER_ID");

		Intent registrationIntent = new Intent(GCM_REGISTER);
		registrationIntent.setPackage("com.google.android.gsf");

		// The app extra is a PendingIntent on an empty Intent with request code 0; the
		// registration service uses it to learn which package is registering.
		registrationIntent.putExtra(APP, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));

		registrationIntent.putExtra(SENDER, "YOUR_GCM_SENDER_ID");

		// No result comes back from this call; the reply is delivered later and processed by
		// handleRegistration.
		context.startService(registrationIntent);

	}

	// To unregister the Service from GCM
	public static void decertifyGCM(Context context) {

		Log.d(TAG, "[decertifyGCM]");

		Intent unregIntent = new Intent(GCM_UNREGISTER);
		unregIntent.setPackage("com.google.android.gsf");
		// Only the app extra is sent for unregistration; no sender is needed.
		unregIntent.putExtra(APP, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));

		context.startService(unregIntent);

	}
}
