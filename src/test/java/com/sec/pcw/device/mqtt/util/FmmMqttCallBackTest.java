package com.sec.pcw.device.mqtt.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sec.pcw.device.util.DeviceUtil;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MQTT remote operations (J9) from the point where a request arrives from the broker
 * (FmmMqttCallBack.messageArrived, AES payload) to the executor's DM_* broadcasts and the result the
 * client hands to lawmoResultReceiver for publishing (OPERATION_PUBLISH). The broker leg is not run.
 */
@RunWith(RobolectricTestRunner.class)
public class FmmMqttCallBackTest {

    private static final String TOPIC = "FMM/1/2/3/4/dev/operation/request";

    private Application app;
    private FmmMqttCallBack callBack;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LawmoOperation and MqttUtils are process singletons: drop those of an earlier test's application
        for (Object[] f : new Object[][] {{LawmoOperation.class, "lawmoOperation"}, {MqttUtils.class, "mInstance"}}) {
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

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void fullyLockLocksThePhoneAndPublishesTheResult() throws Exception {
        arrive(TOPIC, "{\"operation\":\"FullyLock\",\"sessionId\":\"s1\",\"requestId\":\"r1\",\"data\":"
                + "{\"lockMessage\":\"found me?\",\"password\":\"1234\",\"restrictionNumber\":\"0101\"}}");

        assertEquals("1234", lastBroadcast("android.intent.action.dsm.DM_LOCK_MY_PHONE").getStringExtra("password"));
        // the older executor took the command
        assertEquals("20", Settings.System.getString(app.getContentResolver(), "lock_fmm_enabled"));
        assertEquals("found me?", Settings.System.getString(app.getContentResolver(), "lock_fmm_Message"));
        JSONObject result = new JSONObject(lastBroadcast("com.samsung.intent.action.dsm.OPERATION_PUBLISH").getStringExtra("result"));
        assertEquals("s1", result.getString("sessionId"));
        assertEquals(1200, result.getInt("oprnResultCode"));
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

    @Test
    public void wipeRequestPicksTheWipeKind() throws Exception {
        arrive(TOPIC, "{\"operation\":\"Wipe\",\"sessionId\":\"s5\",\"data\":{\"externalEnable\":\"true\",\"simEnable\":\"false\"}}");

        assertEquals(20, lastBroadcast("android.intent.action.dsm.DM_WIPE").getIntExtra("status", 0));
    }

    @Test
    public void browserGoodbyeDisconnects() throws Exception {
        callBack.messageArrived("FMM/1234567890/browser/goodbye", new MqttMessage(new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(lastBroadcast("com.samsung.intent.action.MQTT_FORCE_DISCONNECT"));
    }
}
