/*
 * Handles broadcasts from the SPP push service, only for the owner user. A push message whose
 * action equals the app id string takes a wake lock, clears the HTTP backoff and goes to a new
 * SPPHandler's handlePushMsg. A registration change for that app id cancels the pending SPP
 * registration retry and then goes to handleRegistration. Notification ack results and an abnormal
 * stop of the service are only logged.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.pcw.device.handler.SPPHandler;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;
import com.sec.pcw.device.util.WakeLockUtil;

public class SPPReceiver extends BroadcastReceiver{
	private static final String TAG = "PCWCLIENTTRACE_SPPReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent == null || intent.getAction() == null) {
			Log.w(TAG, "intent or intent.getAction() is null");
			return;
		}

		String action = intent.getAction();

		Log.i(TAG, "[onReceive] - " + action);

		/*********************************************
		  * Only the master account user can use FMM    ***
		  *********************************************/
		if (!MUMUtils.isOwnner(context)) {
			Log.w(TAG, "Action ignored because FMM just support in the case of master account");
			return;
		}

		// Push messages for this app arrive with the app id string itself as the action, which is
		// compared the same way as appId in the branches below.
		if ("YOUR_SPP_APP_ID".equals(action)) {
			// The wake lock is taken before any work, so the device stays awake while the message
			// is handled.
			WakeLockUtil.acquireWakeLock(context);
			Log.d(TAG, "received push msg from server");

			Log.d(TAG, "CHECKPOINT1 - RECEIVED PUSH MESSAGE WITH SPP");

			SPPHandler handler = new SPPHandler(context);
			PreferencesUtil.clearHttpBackoff(context);

			handler.handlePushMsg(intent);
		} else if ("com.sec.spp.NotificationAckResultAction".equals(action)) {
			Log.d(TAG, "received NotificationAck result");

			String appId = intent.getStringExtra("appId");
			boolean bSuccess = intent.getBooleanExtra("ackResult", false);
			String notiId = intent.getStringExtra("notificationId");

			// Ack results for any other appId are ignored without a log line.
			if ("YOUR_SPP_APP_ID".equals(appId)) {
				Log.v(TAG, "appid = " + appId);
				Log.v(TAG, "notiId = " + notiId);
				Log.d(TAG, "bSuccess = " + bSuccess);

				if (!bSuccess) {
					Log.e(TAG, "NotificationAck failed.");
				}
			}
		}else if ("com.sec.spp.RegistrationChangedAction".equals(action)) {
			Log.d(TAG, "received Registration or Deregistration rusult");
			
			String appId = intent.getStringExtra("appId");
			if ("YOUR_SPP_APP_ID".equals(appId)) {
				// This literal equals RetryReceiver.ACTION_SPP_RETRY. The pending registration
				// retry is cancelled before the result is handled, so that retry does not request
				// another id after the result.
				PushUtil.retryCancel(context, new Intent("com.sec.pcw.device.SPP_REGISTRATION_RETRY"));
				
				SPPHandler handler = new SPPHandler(context);
				handler.handleRegistration(intent);
			}
		} else if ("com.sec.spp.ServiceAbnormallyStoppedAction".equals(action)) {
			Log.e(TAG, "SPP Push Service is stopped abnormally!!");
		}
	}
}
