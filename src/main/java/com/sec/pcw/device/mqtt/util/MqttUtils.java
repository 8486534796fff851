/*
 * Keeps one process-wide Paho MQTT client that connects over SSL, and publishes encrypted payloads
 * and subscribes through it. All state is static, so the constructor or getInstance must run
 * first: it sets the context and callback that reconnect and setClient rely on. Each publish or
 * subscribe first calls reconnect. When the client is absent or disconnected, reconnect rebuilds
 * and connects it from values in the "guid" preferences. If that does not succeed, the caller gets
 * a not-connected MqttException.
 */
package com.sec.pcw.device.mqtt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.fmm.R;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

public class MqttUtils {

	private final static String TAG = "PCWCLIENTTRACE_MqttUtils";
	

	private static MqttClient client = null;
	private static MqttUtils mInstance = null;
	private static MqttConnectOptions conOpt = null;
	private static Context mContext = null;

	private static JSONObject mqttConfig;

	private static String mqttBasicPath = null;
	private static boolean reactiveOn;
	private static FmmMqttCallBack mqttCallback;

	private static final String guid_Prefs = "guid";
	
	private static int eachSum = 0;


	/**
	 * Each construction overwrites the shared static context and callback, not only fields of the
	 * new instance.
	 */
	public MqttUtils(Context context) {
		mContext = context;
		mqttCallback = FmmMqttCallBack.getInstance(mContext);

	}

	public synchronized static MqttUtils getInstance(Context context) {
		if (mInstance == null) {
			Log.d(TAG, "Create new mqttUtil object");
			mInstance = new MqttUtils(context);
		}

		return mInstance;
	}
	
	public static MqttClient getClient() {
		return client;
	}
	
	/**
	 * The callback is attached here, so every client that reconnect creates gets it; passing null
	 * throws NullPointerException.
	 */
	public static void setClient(MqttClient client) {
		MqttUtils.client = client;
		MqttUtils.client.setCallback(mqttCallback);
	}
	
	public MqttConnectOptions getConOpt() {
		return conOpt;
	}

	public void setConOpt(MqttConnectOptions conOpt) {
		MqttUtils.conOpt = conOpt;
	}
	
	public static String getMqttBasicPath() {
		return mqttBasicPath;
	}

	public static void setMqttBasicPath(String mqttBasicPath) {
		MqttUtils.mqttBasicPath = mqttBasicPath;
	}

	public static boolean isReactiveOn() {
		return reactiveOn;
	}

	public static void setReactiveOn(boolean reactiveOn) {
		MqttUtils.reactiveOn = reactiveOn;
	}

	public static JSONObject getMqttConfig() {
		return mqttConfig;
	}

	public static void setMqttConfig(JSONObject mqttConfig) {
		MqttUtils.mqttConfig = mqttConfig;
	}

	/**
	 * @param topicName
	 * @param qos
	 * @param payload
	 * @throws MqttException
	 * 
	 *             Encrypts the payload and publishes it with the given
	 *             parameters.
	 */

	public static void publish(String topicName, int qos, byte[] payload)
			throws MqttException {


			// reconnect swallows MqttException, so the check below is what reports a failed
			// connection to the caller.
			reconnect();
			if (client == null || !client.isConnected()) {
				throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
			}
			try {
				// The AES key is the decimal text of the absolute hash code of the device ID, so a
				// reader must derive the same string from the same ID. Non-MqttException failures
				// are wrapped below, so callers only ever see MqttException.
				String enPayload = AESCrypto.encryptAES(
						String.valueOf(Math.abs(DeviceUtil.getDeviceID(mContext).hashCode())), new String(payload));
				MqttMessage message = new MqttMessage(enPayload.getBytes());
				message.setQos(qos);
				client.publish(topicName, message);

				Log.d(TAG, "publishing Complete");



			} catch (MqttException e) {
				throw e;
			} catch (Exception e) {
				throw new MqttException(e);
			}
	}

	/**
	 * @param topicName
	 * @param qos
	 * @throws MqttException
	 * 
	 *             For subscribe the given topics
	 */

	public static void subscribe(String topicName, int qos)
			throws MqttException {

		reconnect();
		if (client == null || !client.isConnected()) {
			throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
		}
		client.subscribe(topicName, qos);

		Log.d(TAG, "Subscribing Complete");
	}

	

	/**
	 * Does nothing while the client is connected. Otherwise it builds a new client and connects
	 * it, printing and dropping any MqttException, so callers must check the connection
	 * themselves.
	 */
	private static void reconnect () {

		SharedPreferences guidPrefs = mContext.getSharedPreferences(guid_Prefs, Context.MODE_PRIVATE);
		
		guidPrefs.getString("emSId", "");
		guidPrefs.getString("emRId", "");

		if (client ==  null || !client.isConnected()) {
			try
			{
				MqttUtils.getInstance(mContext);

				Log.d(TAG, "dmUrl : " + guidPrefs.getString("dmUrl", "").length());
				String dmUrl = guidPrefs.getString("dmUrl", "");
				String mcNum = guidPrefs.getString("mcNum", "");
				String bkNum = guidPrefs.getString("bkNum", "");
				String subTopic = guidPrefs.getString("guid", "");

				String tmpDir = System.getProperty("java.io.tmpdir");
				MqttDefaultFilePersistence dataStore =
						new MqttDefaultFilePersistence(tmpDir);

				// The old client is closed before it is replaced so its resources are released; a
				// close failure is only printed.
				if (client != null) {
					try {
						client.close();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
				// The client ID is the device ID, and in-flight messages are persisted under the
				// JVM temp directory.
				client = new MqttClient("ssl://" + dmUrl, DeviceUtil.getDeviceID(mContext),
						dataStore);

				MqttConnectOptions conOpt = new MqttConnectOptions();

				// eachSum is static, so it must be reset before the digits are summed again.
				eachSum = 0;
				MqttUtils.eachSum(Math.abs(subTopic.hashCode()));

				String userId = new AccountAppFacadeDelegate(mContext).getSavedAuthInfo().getDeviceID();

				if (userId == null) userId = DeviceUtil.getDeviceID(mContext);

				// For example, mcNum "1", bkNum "2", a hash of 347 (digit sum 14) and user "u"
				// give "FMM/1/2/4/347/u".
				String chennel = "FMM/" + mcNum + "/" + bkNum + "/" + (eachSum) % 10 + "/" + (Math.abs(subTopic.hashCode())) + "/" + userId;
				String willTopic = chennel + "/goodbye";


				String offlineMessage = "";


				// If the connection drops uncleanly, the broker publishes an empty, non-retained
				// QoS 2 message to the channel's "/goodbye" topic.
				conOpt.setWill(willTopic, offlineMessage.getBytes(), 2,
						false);

				// Keep-alive is 40 seconds and the connect timeout 3 seconds, so a broker that
				// does not answer within 3 s makes connect throw.
				conOpt.setKeepAliveInterval(40);
				conOpt.setConnectionTimeout(3);



				conOpt.setSocketFactory(SslUtility.getInstance(mContext).
						getSocketFactory(R.raw.fmm, 
								Math.abs("DM_KEY_PLACEHOLDER".hashCode())));

				// The base path is stored even when the connect that follows fails.
				setMqttBasicPath(chennel);

				if (getClient() == null || !getClient().isConnected()) {

					Log.d(TAG, "Client connect to mqtt broker");
					client.connect(conOpt);

				}
				setClient(client);
			}
			catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
	

	
	// Adds the decimal digits of input to eachSum.
	public static void eachSum(int input) {
	


		// Recursing on input / 10 first adds the higher digits before this call's last digit; for
		// example, 347 adds 3, then 4, then 7, raising eachSum by 14.
		if(input > 10) {
			eachSum(input / 10);
		}
		

		eachSum +=  input % 10;
		


	}
}
