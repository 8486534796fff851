package com.sec.pcw.device.receiver;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sec.pcw.device.LocalGateway;
import com.sec.pcw.device.db.DBAdapter;
import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.db.DMDBOpenHelper;
import com.sec.pcw.device.mqtt.receiver.lawmoResultReceiver;
import com.sec.pcw.device.mqtt.util.MqttUtils;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.util.PreferencesUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static com.sec.pcw.device.Broadcasts.awaitBroadcast;
import static com.sec.pcw.device.Broadcasts.lastBroadcast;
import static com.sec.pcw.device.Broadcasts.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older push client's jobs, started by broadcasts to its declared receivers; the message gateway
 * (delivery reports) and the DM server's mqttConfig are a local https server (LocalGateway), reached
 * through fmm.prop in the app's files folder and the DM URL in value.db.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushJobsTest {

    private static final String SA_TYPE = "com.osp.app.signin";
    private static final String MQTT_CONFIG = "<mqttConfig><supported>true</supported><brokerUrl>127.0.0.1:1883</brokerUrl>"
            + "<serverNum>1</serverNum><brokerNum>2</brokerNum><clientTimeOut>5</clientTimeOut></mqttConfig>";

    private Application app;
    private LocalGateway server;
    private String deliveryUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the client's database helpers and MQTT client are process singletons: drop those of an earlier test's application
        for (Object[] f : new Object[][] {{DMDBOpenHelper.class, "mInstance"}, {DBAdapter.class, "mDBHelper"}, {MqttUtils.class, "client"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        lawmoResultReceiver.useDM = false;
        server = new LocalGateway();
        deliveryUrl = server.base() + "v1/smg/messaging/push/deliveryreport";

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        ResolveInfo spp = new ResolveInfo();
        spp.activityInfo = new ActivityInfo();
        spp.activityInfo.packageName = "com.sec.spp.push";
        spp.activityInfo.name = "com.sec.spp.push.RequestReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.sec.spp.action.SPP_REQUEST"), spp);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private boolean awaitAlarm(String action) throws InterruptedException {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 200; i++) {
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private void installGsf() throws Exception {
        Field f = GCMReceiver.class.getDeclaredField("SIGNATURES");
        f.setAccessible(true);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.signatures = (Signature[]) f.get(null);
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** At boot, with an account, a token is asked of the SPP client and a safety retry is armed. */
    @Test
    public void bootAsksTheSppClientForATokenAndArmsARetry() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("kim@example.com", SA_TYPE));

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent request = awaitBroadcast("com.sec.spp.action.SPP_REQUEST");
        assertNotNull(request);
        assertEquals(1, request.getIntExtra("reqType", 0));
        assertTrue(awaitAlarm("com.sec.pcw.device.SPP_REGISTRATION_RETRY"));
    }

    @Test
    public void bootWithoutAccountDropsTheGatewayRegistration() {
        PreferencesUtil.markMGRegistered(app, "SPP");
        PreferencesUtil.setDeviceID(app, "IMEI:1", "SPP");

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertFalse(PreferencesUtil.isMGRegistered(app, "SPP"));
        assertNull(lastBroadcast("com.sec.spp.action.SPP_REQUEST"));
    }

    /** Sign-out tells the DS client, forgets the registration and deregisters from SPP. */
    @Test
    public void signOutClearsTheRegistration() {
        PreferencesUtil.markMGRegistered(app, "SPP");
        PreferencesUtil.setRegistraionID(app, "spp-token", "SPP");
        new DMDBHandler(app).insert("IMEI:356938035643809", "Y");

        send(new Intent("com.samsung.intent.action.REGISTRATION_CANCELED").putExtra("login_id", "kim"));

        assertEquals("kim", lastBroadcast("com.samsung.intent.action.SETTING_DS_USERID_SIGNOUT").getStringExtra("user_id"));
        assertFalse(PreferencesUtil.isMGRegistered(app, "SPP"));
        assertEquals("", PreferencesUtil.getRegistraionID(app, "SPP"));
        assertEquals(0, new DMDBHandler(app).selectDeviceIDDB().getCount());
        assertEquals(2, lastBroadcast("com.sec.spp.action.SPP_REQUEST").getIntExtra("reqType", 0));
    }

    /**
     * A DM push is reported to the gateway (RCV-0205: its GUID is not this account's), then the DM
     * server is asked for its MQTT config; it supports MQTT, so the broker is kept and the DM client told.
     */
    @Test
    public void dmPushIsReportedAndHandedOnForMqtt() throws Exception {
        installGsf();
        new DMDBHandler(app).insert(b64(server.base() + "v1/sdm/magicsync/dm"), b64("https://ds"), b64(deliveryUrl), b64("https://osp"));
        server.mqttConfig = MQTT_CONFIG;
        String msgId = "AAAAAAAAAAAAAAAAAAAA1234567890";
        String payload = "0123456789abcdef-session-42"; // a 16-byte header, then the session

        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", msgId + "|DM|" + payload));

        String report = server.next();
        assertTrue(report, report.startsWith("POST /v1/smg/messaging/push/deliveryreport"));
        assertTrue(report, report.contains("<messageId>" + msgId + "</messageId>"));
        assertTrue(report, report.contains("<errorCode>RCV-0205</errorCode>"));
        assertTrue(server.next().startsWith("GET /v1/sdm/masterkey/mqttConfig?clientVersion="));
        Intent dm = awaitBroadcast("com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED");
        assertArrayEquals(payload.getBytes(), dm.getByteArrayExtra("pdus"));
        assertEquals("127.0.0.1:1883", app.getSharedPreferences("guid", 0).getString("dmUrl", ""));
        assertEquals("1234567890", app.getSharedPreferences("guid", 0).getString("guid", ""));
    }

    /** Error path: a DM push whose payload is shorter than its header fails, and the next push is still handed on. */
    @Test
    public void pushAfterAFailedOneIsStillHandedOn() throws Exception {
        installGsf();
        new DMDBHandler(app).insert(b64(server.base() + "v1/sdm/magicsync/dm"), b64("https://ds"), b64(deliveryUrl), b64("https://osp"));
        server.mqttConfig = MQTT_CONFIG;
        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "AAAAAAAAAAAAAAAAAAAA1234567890|DM|short"));
        assertTrue(server.next().startsWith("POST /v1/smg/messaging/push/deliveryreport"));
        for (int i = 0; i < 200 && ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("Error occured in handleMessage")); i++) {
            Thread.sleep(50);
        }

        String payload = "0123456789abcdef-session-42";
        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "BBBBBBBBBBBBBBBBBBBB1234567890|DM|" + payload));

        Intent dm = awaitBroadcast("com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED");
        assertNotNull(dm);
        assertArrayEquals(payload.getBytes(), dm.getByteArrayExtra("pdus"));
    }

    /** Error path: a broker session is open but the detail request cannot be published, so the DM push goes to the DM client. */
    @Test
    public void dmPushGoesToTheDmClientWhenTheBrokerPublishFails() throws Exception {
        installGsf();
        MqttUtils.setClient(new MqttClient("tcp://127.0.0.1:1", "dev", new MemoryPersistence()) {
            @Override public boolean isConnected() { return true; }
            @Override public void publish(String topic, MqttMessage m) throws MqttException {
                throw new MqttException(MqttException.REASON_CODE_CONNECTION_LOST);
            }
        });
        String payload = "0123456789abcdef-session-42";

        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "AAAAAAAAAAAAAAAAAAAA1234567890|DM|" + payload));

        Intent dm = awaitBroadcast("com.samsung.intent.action.IP_PUSH_DM_NOTI_RECEIVED");
        assertNotNull(dm);
        assertArrayEquals(payload.getBytes(), dm.getByteArrayExtra("pdus"));
    }

    /** Error path: a malformed push is reported as such; a failed report is kept and retried. */
    @Test
    public void malformedPushIsReportedAndAFailedReportKeptForRetry() throws Exception {
        installGsf();
        server.reply = "<DeliveryReportVO><errorCode>DAO-5000</errorCode></DeliveryReportVO>";

        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "no separators"));

        assertTrue(server.next().contains("<errorCode>RCV-0204</errorCode>"));
        assertTrue(awaitAlarm("com.sec.pcw.device.HTTP_REQUEST_RETRY"));
        assertEquals(1, new DBAdapter(app).selectReport().size());
    }

    /** Error path: a push with its message id and nothing after the separator is reported as empty. */
    @Test
    public void pushWithOnlyAnIdIsReportedAsEmpty() throws Exception {
        installGsf();

        send(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "AAAAAAAAAAAAAAAAAAAA1234567890|"));

        assertTrue(server.next().contains("<errorCode>RCV-0200</errorCode>"));
    }

    /** The retry alarm re-posts the kept reports and drops those the gateway took. */
    @Test
    public void retryResendsKeptReportsAndDropsDeliveredOnes() throws Exception {
        String body = "<DeliveryReportVO><messageId>m1</messageId><pushType>SPP</pushType></DeliveryReportVO>";
        new DBAdapter(app).insertReport(body);

        send(new Intent("com.sec.pcw.device.HTTP_REQUEST_RETRY").putExtra("body", body).putExtra("uri", deliveryUrl)
                .putExtra("pushType", "SPP"));

        assertTrue(server.next().endsWith(body));
        for (int i = 0; i < 100 && !new DBAdapter(app).selectReport().isEmpty(); i++) Thread.sleep(50);
        assertTrue(new DBAdapter(app).selectReport().isEmpty());
    }

    /** An error of the DM client is reported to the gateway as DME-100x. */
    @Test
    public void dmClientErrorIsReported() throws Exception {
        // an fmm.prop on shared storage, which any app can write, picks no gateway
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "fmm.prop"))) {
            w.write("mg.url=127.0.0.1:1\n");
        }
        send(new Intent("com.samsung.intent.action.DELIVERY_REPORT").putExtra("errorCode", "1002"));

        String report = server.next();
        assertTrue(report, report.contains("<errorCode>DME-1002</errorCode>"));
        assertTrue(report, report.contains("<pushType>SPP</pushType>"));
    }

    /** Error path: a DM client report without its error code is dropped, and the next report still goes out. */
    @Test
    public void dmClientReportWithoutErrorCodeIsDropped() throws Exception {
        send(new Intent("com.samsung.intent.action.DELIVERY_REPORT"));
        send(new Intent("com.samsung.intent.action.DELIVERY_REPORT").putExtra("errorCode", "1003"));

        assertTrue(server.next().contains("<errorCode>DME-1003</errorCode>"));
    }

    /** Without the account app: no auth to keep, so a token retry is armed. */
    @Test
    public void reactivationLockOnWithoutAuthArmsATokenRetry() throws Exception {
        send(new Intent("android.settings.reactivationlock_on"));

        assertTrue(awaitAlarm("com.sec.pcw.device.TOKEN_RETRY"));
    }

    /** The auth store (its account facade needs hidden strings): auth kept by the reactive service until the lock goes off. */
    @Test
    public void authKeptInSecureAreaUntilReactivationLockGoesOff() {
        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        AuthInfo auth = new AuthInfo();
        auth.setUserID("1234567890");
        auth.setServerUrl("https://account");
        auth.setAccountEmail("kim@example.com");
        auth.setIMEI("356938035643809");
        PreferencesUtil.saveAuthInfoToSecureArea(app, auth);
        assertEquals("1234567890", new AuthInfo().fromJSON(PreferencesUtil.restoreAuthInfoFromSecureArea(app)).getUserID());

        send(new Intent("android.settings.reactivationlock_off"));

        assertNull(PreferencesUtil.restoreAuthInfoFromSecureArea(app));
    }

    /** A Google account added, then removed, is announced each time. */
    @Test
    public void googleAccountIsTracked() {
        Account google = new Account("kim@gmail.example", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(google);
        send(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        assertNotNull(lastBroadcast("com.samsung.intent.action.GOOGLEACCOUNT_REGISTED"));

        AccountManager.get(app).removeAccountExplicitly(google);
        send(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
        assertNotNull(lastBroadcast("com.samsung.intent.action.GOOGLEACCOUNT_REMOVED"));
    }
}
