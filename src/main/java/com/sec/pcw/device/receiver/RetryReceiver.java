/*
 * Runs the retry broadcasts for push registration, token and HTTP requests. onReceive drops a
 * broadcast unless it has an action, MUMUtils.isOwnner is true and the network is available. The
 * action string then chooses the path. Push registration retries go to PushMsgHandler with the
 * push type name, and network-error and token retries go to PCWHandler.ensureRegistration. HTTP
 * retries run on a new thread that resends stored delivery reports or re-posts a registration
 * body. A failed delivery resend schedules the same intent again through PushUtil.retryBackoff and
 * saves the delay it returns.
 */
package com.sec.pcw.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.pcw.device.db.DBAdapter;
import com.sec.pcw.device.handler.HttpRequestHandler;
import com.sec.pcw.device.handler.PCWHandler;
import com.sec.pcw.device.handler.PushMsgHandler;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.MUMUtils;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.PushUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class RetryReceiver extends BroadcastReceiver {
	private static final String TAG = "PCWCLIENTTRACE_RetryReceiver";
	/**
	 * These action strings are public so other classes can build matching intents: SYSTEMReceiver
	 * schedules ACTION_TOKEN_RETRY, and SPPReceiver writes the SPP action as a literal that has to
	 * stay equal to this one.
	 */
	public static final String ACTION_C2DM_RETRY = "com.sec.pcw.device.C2DM_REGISTRATION_RETRY";
	public static final String ACTION_GCM_RETRY = "com.sec.pcw.device.GCM_REGISTRATION_RETRY";
	public static final String ACTION_SPP_RETRY = "com.sec.pcw.device.SPP_REGISTRATION_RETRY";
	public static final String ACTION_TOKEN_RETRY = "com.sec.pcw.device.TOKEN_RETRY";
	public static final String ACTION_HTTP_REQUEST_RETRY = "com.sec.pcw.device.HTTP_REQUEST_RETRY";
	public static final String ACTION_NETWORK_ERROR_RETRY = "com.sec.pcw.device.NETWORK_ERROR_RETRY";
	@Override
	public void onReceive(Context context, Intent intent) {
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

		// A retry that arrives while the network is down is dropped here, and nothing in this
		// method schedules it again.
		if (!DeviceUtil.isNetworkAvailableVer2(context)) {
			Log.w(TAG, "Network is not available. " + intent.getAction() + " ignored");
			return;
		}

		if (intent.getAction().equals(ACTION_C2DM_RETRY)) {
			Log.d(TAG, "ACTION_C2DM_RETRY");
			PushMsgHandler.requestPushRegistrationID(context, "C2DM");
		} else if (intent.getAction().equals(ACTION_GCM_RETRY)){
			Log.d(TAG, "ACTION_GCM_RETRY");
			PushMsgHandler.requestPushRegistrationID(context, "GCM");

		} else if (intent.getAction().equals(ACTION_SPP_RETRY)) {
			Log.d(TAG, "ACTION_SPP_RETRY");
			PushMsgHandler.requestPushRegistrationID(context, "SPP");

		} else if (intent.getAction().equals(ACTION_NETWORK_ERROR_RETRY)) {
			Log.d(TAG, "ACTION_NETWORK_ERROR_RETRY");
			PCWHandler.ensureRegistration(context);
		} else if (intent.getAction().equals(ACTION_TOKEN_RETRY)) {
			Log.d(TAG, "ACTION_TOKEN_RETRY");

			// The intent passed here carries only the action, which is the same form
			// SYSTEMReceiver uses when it schedules this retry.
			PushUtil.retryCancel(context, new Intent(ACTION_TOKEN_RETRY));
			PCWHandler.ensureRegistration(context);
		}else if(intent.getAction().equals(ACTION_HTTP_REQUEST_RETRY)){
			// The extras are copied into finals so the runnable can capture them; body and
			// pushType are used only by the register branch and when the retry is rescheduled.
			final String body = intent.getStringExtra("body");
			final String uri = intent.getStringExtra("uri");
			final String pushType = intent.getStringExtra("pushType");

			Log.d(TAG,  "ACTION_HTTP_REQUEST_RETRY: ");
			Log.v(TAG, "\turi: " + uri);

			// The HTTP work runs off the thread that calls onReceive, and the receiver returns at
			// once; the outcome is only logged or rescheduled inside the thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "ACTION_HTTP_REQUEST_RETRY Thread");
					try{
						// The uri picks the branch: the delivery URL resends every report stored
						// in the DB and ignores body, the register URL re-posts body, and any
						// other uri does nothing. A null delivery URL makes this equals call
						// throw, which the last catch logs.
						if (PushUtil.getDeliveryURL(context).equals(uri)) {
							DBAdapter dbAdapter = new DBAdapter(context);
							ArrayList<String> deliveryList = dbAdapter.selectReport();
							int deliveryLength = deliveryList.size();
							boolean isfailed = false;

							Log.d(TAG, "PUSH_DELIVERY_REPORT DB Content length: " + deliveryLength);

							for(int i = 0; i < deliveryLength; i++){
								String msgBody = deliveryList.get(i);
								String msgPushType = HttpRequestHandler.getPushTypeFromBody(msgBody);
								// A report whose push type cannot be read is skipped and does not
								// count as a failure.
								if (true == TextUtils.isEmpty(msgPushType)) {
									Log.w(TAG, "unrecognized push type!! delivery repory ignored!!");
									continue;
								}

								// errorCode stays null when requestHttp throws, and a null code
								// counts as a failure below.
								String errorCode = null;
								try {
									errorCode = HttpRequestHandler.requestHttp(context, msgBody, uri, msgPushType);
								} catch (Exception e) {
									Log.e(TAG, "PUSH_DELIVERY_REPORT request failed: " + e.getMessage());
								}

								// Only BIZ-0030 and BIZ-0031 count as success. For example, three
								// reports answered BIZ-0030, null and BIZ-0031 set isfailed, and
								// the single retry then resends every stored report.
								if(!"BIZ-0030".equals(errorCode) && !"BIZ-0031".equals(errorCode)){
									isfailed = true;
								}
							}

							Log.d(TAG, "PUSH_DELIVERY_REPORT(isfailed): " + isfailed);

							if (isfailed) {
								int backoffTimeMs = PreferencesUtil.getDeliveryBackoff(context);
								Log.d(TAG, "PUSH_DELIVERY_REPORT - backoffTimeMs: " + backoffTimeMs);

								// The retry copies the received extras, so the next run compares
								// the same uri and takes this branch again.
								Intent retryIntent = new Intent(ACTION_HTTP_REQUEST_RETRY);
								retryIntent.putExtra("body", body);
								retryIntent.putExtra("uri", uri);
								retryIntent.putExtra("pushType", pushType);

								// The stored delay is passed in, and the value retryBackoff
								// returns is saved, so the next failure starts from that value.
								backoffTimeMs = PushUtil.retryBackoff(context, retryIntent, backoffTimeMs);

								PreferencesUtil.setDeliveryBackoff(context, backoffTimeMs);
							}

						}else if(PushUtil.getRegisterURL(context).equals(uri)){
							HttpRequestHandler.requestHttp(context, body, uri, pushType);
						}
					}catch(UnsupportedEncodingException e){
						Log.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
					}catch (MalformedURLException e) {
						Log.e(TAG, "MalformedURLException: " + e.getMessage());
					}catch (ProtocolException e) {
						Log.e(TAG, "ProtocolException: " + e.getMessage());
					}catch (UnknownHostException e){
						Log.e(TAG, "UnknownHostException: " + e.getMessage());
					}catch (IOException e) {
						Log.e(TAG, "IOException: " + e.getMessage());
					}catch (Exception e) {
						Log.e(TAG, "Exception: " + e.getMessage());
					}
				}
			}).start();
		}
	}
}
