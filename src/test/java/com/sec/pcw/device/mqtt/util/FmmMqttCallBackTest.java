package com.sec.pcw.device.mqtt.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sec.pcw.device.util.DeviceUtil;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.sec.pcw.device.Broadcasts.lastBroadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MQTT remote operations: the whole leg through a local TLS broker (Moquette, with the key of the
 * certificate the client trusts, R.raw.fmm), then the rules from the point where a request arrives
 * (FmmMqttCallBack.messageArrived, AES payload) to the executor's DM_* broadcasts and the result the
 * client hands to lawmoResultReceiver for publishing (OPERATION_PUBLISH).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FmmMqttCallBackTest {

    private static final String TOPIC = "FMM/1/2/3/4/dev/operation/request";

    private Application app;
    private FmmMqttCallBack callBack;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the MQTT client's parts are process singletons: drop those of an earlier test's application
        for (Object[] f : new Object[][] {{LawmoOperation.class, "lawmoOperation"}, {MqttUtils.class, "mInstance"},
                {FmmMqttCallBack.class, "mInstance"}, {SslUtility.class, "mInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        app.getSharedPreferences("guid", 0).edit().putString("guid", "1234567890").commit();
        MqttUtils.getInstance(app);
        MqttUtils.setMqttConfig(new JSONObject().put("clientTimeOut", "5"));
        callBack = new FmmMqttCallBack(app);
    }

    private void arrive(String topic, String json) throws Exception {
        String key = String.valueOf(Math.abs(DeviceUtil.getDeviceID(app).hashCode()));
        callBack.messageArrived(topic, new MqttMessage(AESCrypto.encryptAES(key, json).getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server's view of the broker: it sees what the device publishes and sends it requests. */
    private static MqttClient serverSide(Server broker, BlockingQueue<String[]> seen) throws Exception {
        MqttClient server = new MqttClient("tcp://127.0.0.1:" + broker.getPort(), "dm-server", new MemoryPersistence());
        server.setCallback(new MqttCallback() {
            @Override public void connectionLost(Throwable cause) { }
            @Override public void messageArrived(String topic, MqttMessage m) { seen.add(new String[] {topic, new String(m.getPayload())}); }
            @Override public void deliveryComplete(IMqttDeliveryToken token) { }
        });
        server.connect();
        server.subscribe("FMM/#", 2);
        return server;
    }

    /** Waits up to 20 s, running the main looper (the broker's thread sends broadcasts), for a message on a topic. */
    private static String[] awaitTopic(BlockingQueue<String[]> seen, String suffix) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] m = seen.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m[0].endsWith(suffix)) return m;
        }
        throw new AssertionError("nothing published on *" + suffix);
    }

    @Test
    public void dmAuthOpensBrokerSessionAndARequestIsCarriedOutAndAnswered() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("ssl_port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("jks_path", new File(getClass().getResource("/com/sec/pcw/device/mqtt/broker.p12").toURI()).getPath());
        config.setProperty("key_store_type", "pkcs12");
        config.setProperty("key_store_password", "847356003");
        config.setProperty("key_manager_password", "847356003");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("netty.epoll", "false");
        Server broker = new Server();
        broker.startServer(config);
        BlockingQueue<String[]> seen = new LinkedBlockingQueue<>();
        MqttClient server = serverSide(broker, seen);
        try {
            app.getSharedPreferences("guid", 0).edit().putString("dmUrl", "127.0.0.1:" + broker.getSslPort())
                    .putString("mcNum", "1").putString("bkNum", "2").commit();
            String key = String.valueOf(Math.abs(DeviceUtil.getDeviceID(app).hashCode()));

            app.sendBroadcast(new Intent("com.samsung.intent.action.DM_AUTH_RESULT").putExtra("clientNonce", "cn").putExtra("serverNonce", "sn"));

            String[] detail = awaitTopic(seen, "/operation/detail");
            JSONObject ask = new JSONObject(AESCrypto.decrypAES(key, detail[1]));
            assertEquals("1234567890", ask.getString("guid"));
            assertEquals("cn", ask.getString("clientNonce"));
            String channel = detail[0].substring(0, detail[0].length() - "/operation/detail".length());
            server.publish(channel + "/operation/request", new MqttMessage(AESCrypto.encryptAES(key,
                    "{\"operation\":\"FullyLock\",\"sessionId\":\"s9\",\"requestId\":\"r9\",\"data\":{\"lockMessage\":\"found me?\",\"password\":\"1234\",\"restrictionNumber\":\"\"}}").getBytes()));

            JSONObject result = new JSONObject(AESCrypto.decrypAES(key, awaitTopic(seen, "/operation/result")[1]));
            assertEquals("s9", result.getString("sessionId"));
            assertEquals(1200, result.getInt("oprnResultCode"));
            // the older executor took the command
            assertEquals("20", Settings.System.getString(app.getContentResolver(), "lock_fmm_enabled"));
            assertEquals("found me?", Settings.System.getString(app.getContentResolver(), "lock_fmm_Message"));
            assertEquals(app.getPackageName(), lastBroadcast("android.intent.action.dsm.DM_LOCK_MY_PHONE").getPackage());
        } finally {
            if (MqttUtils.getClient() != null) MqttUtils.getClient().disconnectForcibly(1000);
            server.disconnectForcibly(1000);
            broker.stopServer();
        }
    }

    @Test
    public void locationRequestIsAnsweredWithTheExecutorsFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        arrive(TOPIC, "{\"operation\":\"GetMyLocation\",\"sessionId\":\"s2\",\"requestId\":\"r2\",\"data\":{}}");
        assertNotNull(lastBroadcast("android.intent.action.dsm.DM_FIND_MY_PHONE"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject result = new JSONObject(lastBroadcast("com.samsung.intent.action.dsm.OPERATION_PUBLISH").getStringExtra("result"));
        assertEquals("s2", result.getString("sessionId"));
        assertEquals("GetMyLocation", result.getString("operation"));
        assertEquals(127.25, result.getJSONObject("data").getDouble("longitude"), 1e-9);
    }

    @Test
    public void withRemoteControlOffOnlyTheMasterKeyRuns() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "remote_control", 0);

        arrive(TOPIC, "{\"operation\":\"RingMyPhone\",\"sessionId\":\"s3\",\"data\":{\"lockMessage\":\"m\"}}");
        assertNull(lastBroadcast("android.intent.action.dsm.DM_RING_MY_PHONE"));
        JSONObject refused = new JSONObject(lastBroadcast("com.samsung.intent.action.dsm.OPERATION_PUBLISH").getStringExtra("result"));
        assertEquals(1452, refused.getInt("oprnResultCode"));

        arrive(TOPIC, "{\"operation\":\"MasterKey\",\"sessionId\":\"s4\",\"data\":{}}");
        assertNotNull(lastBroadcast("android.intent.action.dsm.DM_LOCK_RELEASE"));
    }

    /** Like the MasterKey, the connection check is exempt from the remote control switch. */
    @Test
    public void withRemoteControlOffTheConnectionCheckIsStillAnswered() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "remote_control", 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        arrive(TOPIC, "{\"operation\":\"ConnectionCheck\",\"sessionId\":\"s6\",\"requestId\":\"r6\",\"data\":{}}");

        JSONObject answer = new JSONObject(lastBroadcast("com.samsung.intent.action.dsm.OPERATION_PUBLISH").getStringExtra("result"));
        assertEquals("s6", answer.getString("sessionId"));
        assertEquals(1200, answer.getInt("oprnResultCode"));
        assertEquals(80, answer.getJSONObject("data").getInt("battery"));
    }

    @Test
    public void wipeRequestPicksTheWipeKind() throws Exception {
        // a payload under another device's key is dropped, and the next request still runs
        callBack.messageArrived(TOPIC, new MqttMessage(AESCrypto.encryptAES("1", "{}").getBytes()));
        arrive(TOPIC, "{\"operation\":\"Wipe\",\"sessionId\":\"s5\",\"data\":{\"externalEnable\":\"true\",\"simEnable\":\"false\"}}");

        assertEquals(20, lastBroadcast("android.intent.action.dsm.DM_WIPE").getIntExtra("status", 0));
    }

    /** A wipe without SD card or SIM is a factory reset: it is answered at once, under the wipe request's ids. */
    @Test
    public void factoryResetWipeIsAnsweredUnderItsRequest() throws Exception {
        arrive(TOPIC, "{\"operation\":\"Wipe\",\"sessionId\":\"s7\",\"requestId\":\"r7\",\"data\":{\"externalEnable\":\"false\",\"simEnable\":\"false\"}}");

        assertEquals(40, lastBroadcast("android.intent.action.dsm.DM_WIPE").getIntExtra("status", 0));
        JSONObject answer = new JSONObject(lastBroadcast("com.samsung.intent.action.dsm.OPERATION_PUBLISH").getStringExtra("result"));
        assertEquals("FactoryReset", answer.getString("operation"));
        assertEquals("s7", answer.getString("sessionId"));
        assertEquals("r7", answer.getString("requestId"));
    }

    @Test
    public void browserGoodbyeDisconnects() throws Exception {
        callBack.messageArrived("FMM/1234567890/browser/goodbye", new MqttMessage(new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(lastBroadcast("com.samsung.intent.action.MQTT_FORCE_DISCONNECT"));
    }
}
