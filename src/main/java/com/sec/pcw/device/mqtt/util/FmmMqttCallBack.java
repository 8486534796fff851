/*
 * Receives MQTT messages and turns them into queued remote operations. A single shared object
 * comes from getInstance and keeps the first Context it was given. messageArrived picks one of
 * three paths by topic: the device's own browser goodbye broadcasts a forced disconnect; any
 * server goodbye clears LawmoOperation.queue, refetches the MQTT config through HttpUtil, saves
 * broker details to the "guid" preferences and broadcasts the auth result; every other topic
 * restarts an inactivity timer, decrypts the payload with a device-derived key, queues the JSON
 * request or requests and calls LawmoOperation.startLawmoOperation.
 */
package com.sec.pcw.device.mqtt.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.UserHandle;

import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.mqtt.mqttinterface.MqttInterface;
import com.sec.pcw.device.util.Base64;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmmMqttCallBack implements MqttCallback {

	private static final String TAG = "PCWCLIENTTRACE_MqttCallBack";
	private static FmmMqttCallBack mInstance = null;
	/**
	 * Kept between messages; request is set only for single-object payloads and is never cleared.
	 */
	private JSONArray requests;
	private JSONObject request;
	private JSONObject resetRequest;
	/**
	 * Replaced on every operation message after the previous one is cancelled, so only the newest
	 * countdown can fire the disconnect.
	 */
	Timer mTimer;
	TimerTask timeOutTask;

	private Context mContext;

	public static synchronized FmmMqttCallBack getInstance(Context context) {
		if (mInstance == null) {
			Log.d(TAG, "Create new FmmMqttCallBack object");
			mInstance = new FmmMqttCallBack(context);
		}
		return mInstance;
	}

	public FmmMqttCallBack(Context context) {
		mContext = context;
	
		timeOutTask = new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "start conection time out mqtt task");
				sendDisconnect();
			}
		};
	}

	@Override
	public void connectionLost(Throwable arg0) {
		Log.d(TAG, "Connection Lost : " + arg0.getMessage());
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {
		Log.d(TAG, "Delivery Complete");
	}

	@Override
	public void messageArrived(String topic, MqttMessage result) throws Exception {
		SharedPreferences pref = mContext.getSharedPreferences("guid",
				Context.MODE_PRIVATE);
		final String subTopic = pref.getString("guid", "");
		// With no stored guid the expected topic is "FMM//browser/goodbye"; the server branch
		// below matches any topic ending in "/server/goodbye", whatever its guid.
		if (topic.equals("FMM/"+subTopic+"/browser/goodbye")) {
			Log.d(TAG, "Browser off or user log out, so connection disconnect.");
			sendDisconnect();
		} else if (topic.endsWith("/server/goodbye")) {
			Log.d(TAG, "DM server occured problem, so republish to receive operation.");
			LawmoOperation.getInstance(mContext);
			LawmoOperation.queue.clear();
			
			// Runs the HTTP request on this callback thread before the broadcast below.
			callMqttConfig();
			
			Intent i =new Intent("com.samsung.intent.action.DM_AUTH_RESULT");
			i.putExtra("result", result.toString());
			mContext.sendBroadcastAsUser(i,UserHandle.OWNER);
		} else {
			if (mTimer != null) {
				mTimer.cancel();
			}
			
			/********* mqtt client time out *************/
			mTimer = new Timer();
			// A cancelled Timer and an already scheduled TimerTask cannot be scheduled again, so
			// both are created fresh.
			timeOutTask = new TimerTask() {
				@Override
				public void run() {
					Log.d(TAG, "start conection time out mqtt task");
					sendDisconnect();
				}
			};
			MqttUtils mqttUtil = MqttUtils.getInstance(mContext);
			JSONObject mqttconfig = MqttUtils.getMqttConfig();
			// clientTimeOut is in minutes: "5" gives 5*60*1000 = 300000 ms. A missing key or
			// non-numeric text throws out of messageArrived before the payload is handled, and
			// values above 35791 overflow int.
			String timeOut = mqttconfig.getString("clientTimeOut");
			mTimer.schedule(timeOutTask, Integer.parseInt(timeOut) * 60 * 1000);
			Log.d(TAG, "Timer Time out : " + timeOut);
			/********* mqtt client time out *************/

			LawmoOperation lawmoOperation = LawmoOperation.getInstance(mContext);
			// The key is the decimal text of the absolute hashCode of the device ID, e.g. hashCode
			// -12345 gives "12345". The payload bytes are read with the default charset as Base64
			// text. A null result stops here, after the timer has already been restarted.
			String payload = AESCrypto.decrypAES(String.valueOf(Math.abs(DeviceUtil.getDeviceID(mContext).hashCode())), new String(result.getPayload(), 0, result.getPayload().length));
			if (payload == null)
				return;
			try {
				if (payload.startsWith("[")) {
					requests = new JSONArray(payload);
					Log.i(TAG, "Requests payload : " + payload);
					Log.i(TAG, "Requests length : " + requests.length());
					int length = requests.length();
					// A trailing comma as in "[{..},{..},]" reports one extra element, so length
					// drops from 3 to 2 and only real requests are read.
					if (payload.endsWith(",]")) {
						length -= 1;
					}

					// A single request is queued at once with no duplicate check and no delay,
					// even when it is one of the three operations delayed below.
					if (length == 1) {
						LawmoOperation.queue.add(requests.getJSONObject(0));
					} else {
						for (int i = 0; i < length; i++)
							if (!LawmoOperation.queue.contains(requests.getJSONObject(i))) {
								Log.i(TAG, "Add New Operation");
								// These three are queued about one second later from a separate
								// thread, so the entries queued in this pass and the
								// startLawmoOperation call below normally come first.
								if (requests.getJSONObject(i).get("operation").equals("FactoryReset")
										|| requests.getJSONObject(i).get("operation").equals("UltraPowerSaving")
										|| requests.getJSONObject(i).get("operation").equals("EmergencyMode")) {

									// these operations are queued with a delay of one second
									resetRequest = requests
											.getJSONObject(i);
									// A final local is needed for the anonymous Runnable, and it
									// keeps this entry even if a later entry overwrites
									// resetRequest before the thread wakes.
									final JSONObject delayedRequest = resetRequest;
									new Thread(new Runnable() {
										@Override
										public void run() {

											try {
												Thread.sleep(1000);
												LawmoOperation.queue.add(delayedRequest);
											} catch (InterruptedException e) {
												// An interrupted sleep drops the request without
												// queueing it.
												e.printStackTrace();
											}
										}
									}).start();
								} else {
									LawmoOperation.queue.add(requests.getJSONObject(i));
								}
							}
					}
				} else {
					request = new JSONObject(payload);
					LawmoOperation.queue.add(request);
				}

				if (request == null) {
					requests.toString();
				} else {
					request.toString();
				}
			} catch (JSONException e) {
				// Invalid JSON is only printed; startLawmoOperation still runs on whatever is
				// already queued.
				e.printStackTrace();
			}

			LawmoOperation.startLawmoOperation();

		}
	}

	/**
	 * Sent to the owner user; the same action is declared as LawmoInterface.mqtt_discnt.
	 */
	private void sendDisconnect() {
		Intent i = new Intent("com.samsung.intent.action.MQTT_FORCE_DISCONNECT");
		mContext.sendBroadcastAsUser(i,UserHandle.OWNER);	
	}
	
	/**
	 * Builds the config URL from the stored DM URL: the Base64-decoded column 1 of the first URL
	 * row is cut before its first "v1", e.g. "host/v1/abc" becomes "host/", and
	 * MqttInterface.mqttConfig is appended. If the row cannot be read, dmUrl stays empty and only
	 * the relative path is requested.
	 */
	private void callMqttConfig() {
		String dmUrl = "";
		SharedPreferences pref = mContext.getSharedPreferences("guid",Context.MODE_PRIVATE);
		String groupId = pref.getString("guid", "");
		DMDBHandler db = null;
		Cursor urlCur = null;

		try {
			db = new DMDBHandler(mContext);
			urlCur = db.selectUrlDB();
			urlCur.moveToFirst();
			dmUrl = new String(Base64.decode(urlCur.getString(1)));
			dmUrl = dmUrl.split("v1")[0];
		} catch (Exception e) {
			Log.d(TAG, "Exception : " + e.toString());
		} finally {
			if (urlCur != null)
				urlCur.close();
		}

		JSONObject config = HttpUtil.requestHttp(mContext, dmUrl + MqttInterface.mqttConfig, groupId);

		MqttUtils mqttUtils = MqttUtils.getInstance(mContext);
		// The config is stored even when the request failed and it holds only errorCode or
		// nothing.
		mqttUtils.setMqttConfig(config);

		SharedPreferences.Editor editor = pref.edit();
		try {
			// The broker URL is saved under "dmUrl". A missing key stops the later puts, but those
			// before it are still applied.
			editor.putString("dmUrl", config.getString("brokerUrl"));
			editor.putString("mcNum", config.getString("serverNum"));
			editor.putString("bkNum", config.getString("brokerNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.apply();
	}
}
