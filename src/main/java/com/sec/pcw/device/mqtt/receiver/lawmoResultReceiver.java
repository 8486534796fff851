package com.sec.pcw.device.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.UserHandle;

import com.sec.pcw.device.mqtt.mqttinterface.MqttInterface;
import com.sec.pcw.device.mqtt.util.LawmoOperation;
import com.sec.pcw.device.mqtt.util.MqttUtils;
import com.sec.pcw.device.util.Log;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The MQTT session of the remote operations. It opens the broker connection once the DM client has
 * authenticated the session (DM_AUTH_RESULT), publishes the results LawmoOperation hands it
 * (OPERATION_PUBLISH), starts the next queued operation (OPERATION_COMPLETE), turns the results of
 * the executor broadcasts into published results and closes the session (MQTT_FORCE_DISCONNECT).
 */
public class lawmoResultReceiver extends BroadcastReceiver implements MqttInterface {

	private static final String TAG = "PCWCLIENTTRACE_lawmoResultReceiver";
	private static final String guid_Prefs = "guid";

	// Operation names, result codes and broadcast actions of the LAWMO operations.
	private static final String findMobile = "GetMyLocation";
	private static final String callLog = "PimsCalllog";
	private static final String reactiveLock = "ReactivationLock";
	private static final String reactiveUnlock = "UnReactivationLock";
	private static final String wipe = "Wipe";
	private static final String emergencyMode = "EmergencyMode";
	private static final int EMERGENCYMODE_MODIFYING = -2;
	private static final int EMERGENCYMODE_PENDING = -10;
	private static final int EMERGENCYMODE_SUCCESS = 1;
	private static final int EMERGENCYMODE_ENABLING = 2;
	private static final int EMERGENCYMODE_ENABLED = 3;
	private static final int EMERGENCYMODE_DISABLING = 4;
	private static final int EMERGENCYMODE_DISABLED = 5;
	private static final int oprnSuccessCode = 2800;
	private static final int oprnFailCode = 2900;
	private static final int oprnResultCode = 1200;
	private static final String operation = "operation";
	private static final String oprnStatusCodeName = "oprnStatusCode";
	private static final String oprnResultCodeName = "oprnResultCode";
	private static final String dm_auth_result = "com.samsung.intent.action.DM_AUTH_RESULT";
	private static final String reactive_result = "android.intent.action.dsm.DM_RL_LOCK_RESULT";
	private static final String findMyMobile_result_act = "android.intent.action.dsm.DM_LOCATION_RESULT";
	private static final String emergency_result_act = "com.samsung.intent.action.EMERGENCY_STATE_CHANGED";
	private static final String callLog_result = "com.samsung.intent.action.dsm.DM_CALLLOG_RESULT";
	private static final String wipeOut_result = "android.intent.action.dsm.DM_WIPE_RESULT";
	private static final String lawmoPublish = "com.samsung.intent.action.dsm.OPERATION_PUBLISH";
	private static final String lawmoComplete = "com.samsung.intent.action.dsm.OPERATION_COMPLETE";
	private static final String mqtt_discnt = "com.samsung.intent.action.MQTT_FORCE_DISCONNECT";
	private static final String createNewConnection_act = "com.samsung.android.fmm.mqtt.createconnection";

	/** True while pushes of this session go to the DM client instead of MQTT. */
	public static boolean useDM = false;
	/** Session id of the last push handed to MQTT (SecureHandler). */
	public static String sessionId;
	/** Operation name to requestId / sessionId of the operation being carried out. */
	public static Map<String, String> requestSet = Collections.synchronizedMap(new HashMap<String, String>());
	public static Map<String, String> sessionSet = Collections.synchronizedMap(new HashMap<String, String>());

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		final String action = intent.getAction();
		Log.i(TAG, "[onReceive] - " + action);
		final Context appContext = context.getApplicationContext();

		if (dm_auth_result.equals(action) || createNewConnection_act.equals(action)) {
			// The broker is reached over the network: not on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					openSession(appContext, intent);
				}
			}).start();
		} else if (lawmoPublish.equals(action)) {
			final String result = intent.getStringExtra("result");
			if (result == null) {
				Log.w(TAG, "no result to publish");
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					publish(appContext, result);
				}
			}).start();
		} else if (lawmoComplete.equals(action)) {
			LawmoOperation.getInstance(appContext);
			LawmoOperation.startLawmoOperation();
		} else if (mqtt_discnt.equals(action)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					closeSession(appContext);
				}
			}).start();
		} else if (useDM) {
			// The DM client reports the executor results of a DM session itself.
			Log.d(TAG, "DM session: result left to the DM client");
		} else if (findMyMobile_result_act.equals(action)) {
			boolean succeed = intent.getBooleanExtra("isSucceed", false);
			JSONObject data = new JSONObject();
			try {
				if (succeed) {
					data.put("latitude", intent.getDoubleExtra("Latitude", 0));
					data.put("longitude", intent.getDoubleExtra("Longitude", 0));
					data.put("altitude", intent.getDoubleExtra("Altitude", 0));
					data.put("bearing", intent.getFloatExtra("Bearing", 0));
					data.put("speed", intent.getFloatExtra("Speed", 0));
					data.put("accuracy", intent.getFloatExtra("Accuracy", 0));
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException : " + e.toString());
			}
			sendResult(appContext, findMobile, succeed ? oprnResultCode : 1400, data);
		} else if (callLog_result.equals(action)) {
			int errorCode = intent.getIntExtra("errorcode", -1);
			JSONObject data = new JSONObject();
			String callLogData = intent.getStringExtra("data");
			try {
				if (errorCode == 1000 && callLogData != null && callLogData.length() > 0) {
					data = new JSONObject(callLogData);
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException : " + e.toString());
			}
			sendResult(appContext, callLog, errorCode == 1000 ? oprnResultCode : 1400, data);
		} else if (reactive_result.equals(action)) {
			int result = intent.getIntExtra("result", -1);
			sendResult(appContext, MqttUtils.isReactiveOn() ? reactiveLock : reactiveUnlock, result, new JSONObject());
		} else if (wipeOut_result.equals(action)) {
			int result = intent.getIntExtra("result", -1);
			if (sessionSet.remove("FactoryReset") != null) {
				// A factory reset is carried out as a wipe; LawmoOperation already answered it.
				requestSet.remove("FactoryReset");
				sessionSet.remove(wipe);
				requestSet.remove(wipe);
				return;
			}
			sendResult(appContext, wipe, result, new JSONObject());
		} else if (emergency_result_act.equals(action)) {
			emergencyResult(appContext, intent.getIntExtra("reason", -1));
		}
	}

	/**
	 * Publishes the result of an operation that the executor answered by broadcast, once, and only
	 * for the operation this session started.
	 */
	private static void sendResult(Context context, String operationName, int resultCode, JSONObject data) {
		String session = sessionSet.remove(operationName);
		String request = requestSet.remove(operationName);
		if (session == null) {
			Log.d(TAG, "no pending " + operationName + " operation");
			return;
		}
		try {
			JSONObject result = new JSONObject();
			result.put("sessionId", session);
			result.put("requestId", request);
			result.put(operation, operationName);
			result.put(oprnStatusCodeName, resultCode == oprnResultCode ? oprnSuccessCode : oprnFailCode);
			result.put(oprnResultCodeName, resultCode);
			result.put("data", data);
			publishAndComplete(context, result);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException : " + e.toString());
		}
	}

	/**
	 * The emergency mode result: its ids were kept in the "guid" preferences by LawmoOperation.
	 * Intermediate states (enabling, disabling, pending, modifying) are not results.
	 */
	private static void emergencyResult(Context context, int reason) {
		if (reason == EMERGENCYMODE_ENABLING || reason == EMERGENCYMODE_DISABLING
				|| reason == EMERGENCYMODE_PENDING || reason == EMERGENCYMODE_MODIFYING) {
			Log.d(TAG, "emergency state " + reason + " skipped");
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(guid_Prefs, Context.MODE_PRIVATE);
		String session = pref.getString("emSId", "");
		String request = pref.getString("emRId", "");
		if (session.length() == 0) {
			if (sessionSet.remove("UltraPowerSaving") != null) {
				// Power saving was answered when it was requested; its mode change ends it.
				requestSet.remove("UltraPowerSaving");
				context.sendBroadcastAsUser(new Intent(lawmoComplete), UserHandle.OWNER);
			} else {
				Log.d(TAG, "no pending EmergencyMode operation");
			}
			return;
		}
		pref.edit().remove("emSId").remove("emRId").apply();
		boolean success = reason == EMERGENCYMODE_SUCCESS || reason == EMERGENCYMODE_ENABLED
				|| reason == EMERGENCYMODE_DISABLED;
		try {
			JSONObject result = new JSONObject();
			result.put("sessionId", session);
			result.put("requestId", request);
			result.put(operation, emergencyMode);
			result.put(oprnStatusCodeName, success ? oprnSuccessCode : oprnFailCode);
			result.put(oprnResultCodeName, success ? oprnResultCode : 1400);
			JSONObject data = new JSONObject();
			data.put("state", reason == EMERGENCYMODE_DISABLED ? "N" : "Y");
			result.put("data", data);
			publishAndComplete(context, result);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException : " + e.toString());
		}
	}

	private static void publishAndComplete(Context context, JSONObject result) {
		Intent publish = new Intent(lawmoPublish);
		publish.putExtra("result", result.toString());
		context.sendBroadcastAsUser(publish, UserHandle.OWNER);
		context.sendBroadcastAsUser(new Intent(lawmoComplete), UserHandle.OWNER);
	}

	/**
	 * Connects to the broker from the saved mqttConfig, subscribes to the operation requests of
	 * this device and to the session's control topics, then asks the server for the operations
	 * (detail), with the DM client's nonces when the DM client sent them.
	 */
	private static void openSession(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences(guid_Prefs, Context.MODE_PRIVATE);
		String guid = pref.getString("guid", "");
		try {
			MqttUtils.getInstance(context);
			LawmoOperation.getInstance(context);
			// The first subscribe connects, which sets the basic path of this device's channel.
			MqttUtils.subscribe(mainTp + guid + "/browser/goodbye", Qos);
			String basicPath = MqttUtils.getMqttBasicPath();
			MqttUtils.subscribe(basicPath + requestTp, Qos);
			MqttUtils.subscribe(mainTp + pref.getString("mcNum", "") + "/server/goodbye", Qos);

			JSONObject json = new JSONObject();
			json.put("detail", true);
			json.put("guid", guid);
			if (sessionId != null) {
				json.put("sessionId", sessionId);
			}
			if (intent.hasExtra("clientNonce")) {
				json.put("clientNonce", intent.getStringExtra("clientNonce"));
				json.put("serverNonce", intent.getStringExtra("serverNonce"));
			}
			MqttUtils.publish(basicPath + detailTp, Qos, json.toString().getBytes());
			Log.d(TAG, "mqtt session opened");
		} catch (Exception e) {
			Log.e(TAG, "openSession : " + e.toString());
		}
	}

	private static void publish(Context context, String result) {
		try {
			MqttUtils.getInstance(context);
			MqttUtils.publish(MqttUtils.getMqttBasicPath() + resultTp, Qos, result.getBytes());
		} catch (Exception e) {
			Log.e(TAG, "publish : " + e.toString());
		}
	}

	private static void closeSession(Context context) {
		LawmoOperation.getInstance(context);
		LawmoOperation.queue.clear();
		LawmoOperation.isStart = false;
		requestSet.clear();
		sessionSet.clear();
		useDM = false;
		MqttClient client = MqttUtils.getClient();
		if (client != null) {
			try {
				if (client.isConnected()) {
					client.disconnect();
				}
				client.close();
			} catch (Exception e) {
				Log.e(TAG, "disconnect : " + e.toString());
			}
		}
		Log.d(TAG, "mqtt session closed");
	}
}
