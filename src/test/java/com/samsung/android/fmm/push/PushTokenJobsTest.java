package com.samsung.android.fmm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import app.dm.ActivationSession;
import app.lba.ScheduledTaskFactory;
import app.push.PushManager;
import fmm.schedule.ScheduledTaskManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.samsung.android.fmm.application.Phone;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;

import server.NoNativeLibrary;
import server.SignedRequest;

/** Push jobs: token registration with the MG (FCM, SPP), push intake to the operation request and delivery report. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class PushTokenJobsTest {
    private static final String REGISTER = "/v2/smg/messaging/push/register.json";
    private Application app;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        phone = new Phone(app);
        phone.signIn();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private static void fcm(Class<? extends FirebaseMessagingService> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static boolean registered(MgVO mg) {
        return mg != null && mg.isMGregi();
    }

    /** FCM: a new FCM token is registered with the MG; the target URLs and the registration are stored. */
    @Test
    public void newFcmTokenIsRegisteredWithMg() throws Exception {
        phone.service();
        fcm(FmmFirebaseInstanceIdService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1"));
        phone.pump();

        SignedRequest register = phone.next();
        assertNotNull("no MG registration", register);
        assertEquals(REGISTER, register.path);
        assertEquals("fcm-token-1", register.payload.getString("registrationId"));
        assertEquals(Phone.IMEI, register.payload.getString("deviceId"));
        assertEquals("DMD", register.payload.getString("clientType"));
        phone.await("registration stored", () -> registered(PushManager.getMgInfo(app, "FCM")));
        assertEquals("https://" + phone.server.domain(), ActivationSession.getInstance(app).getUrl());
        assertEquals(register.payload.getString("fmmLite"), PrefUtil.getString(app, "IS_FMM_LITE", false));

        // the same token again: already registered, nothing is sent
        fcm(FmmFirebaseInstanceIdService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1"));
        phone.pump();
        assertNull(phone.server.next(1500));
    }

    /** SPP: with the vendor push app installed, its token reply is registered with the MG as SPP. */
    @Test
    public void sppTokenIsRegisteredWithMg() throws Exception {
        PackageInfo spp = new PackageInfo();
        spp.packageName = "com.sec.spp.push";
        shadowOf(app.getPackageManager()).installPackage(spp);
        phone.start(new Intent("SA_AUTH_STEP_SKIPPED").putExtra("type", "SPP"));

        phone.await("SPP token request", () -> sppRequest() != null);
        Intent request = sppRequest();
        assertEquals(1, request.getIntExtra("reqType", 0));
        // the vendor push app answers with the registration id for the app id it was asked for
        app.sendBroadcast(new Intent("com.sec.spp.RegistrationChangedAction").putExtra("com.sec.spp.Status", 0)
                .putExtra("appId", request.getStringExtra("appId")).putExtra("RegistrationID", "05a1b2c3d4e5f60718293a4b5c6d7e8f"));
        phone.pump();

        SignedRequest register = phone.next();
        assertNotNull("no MG registration", register);
        assertEquals("SPP", register.payload.getString("pushType"));
        assertEquals("DMA", register.payload.getString("clientType"));
        assertEquals("05a1b2c3d4e5f60718293a4b5c6d7e8f", register.payload.getString("registrationId"));
        phone.await("registration stored", () -> registered(PushManager.getMgInfo(app, "SPP")));
    }

    private Intent sppRequest() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.sec.spp.action.SPP_REQUEST".equals(i.getAction())).findFirst().orElse(null);
    }

    /** A push message from FCM asks the server for the device's operations, then reports its delivery to the MG. */
    @Test
    public void pushMessageFetchesOperationsAndReportsDelivery() throws Exception {
        phone.service();
        String nonce = "nonce-1";
        String message = new JSONObject().put("msgId", "msg-0001").put("clientType", "DMD")
                .put("msg", Base64.encodeToString(nonce.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).toString();
        fcm(FmmFirebaseMessagingService.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message", message));
        phone.pump();

        SignedRequest fetch = phone.next();
        assertNotNull("no operation request", fetch);
        assertEquals("/v2/sdm/engine/getOperation", fetch.path);
        assertEquals(Phone.IMEI, fetch.payload.getString("imei"));
        assertEquals(nonce, fetch.payload.getString("nonce"));
        SignedRequest report = phone.next();
        assertNotNull("no delivery report", report);
        assertEquals("/v2/smg/messaging/push/deliveryreport.json", report.path);
        assertEquals("msg-0001", report.payload.getString("messageId"));
        assertEquals("FCM", report.payload.getString("pushType"));
    }

    /** A failed lba notification kept for retry, its alarm fired as the system would; returns the alarms after the re-send. */
    private ShadowAlarmManager retry(JSONObject body) throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        String url = "https://" + phone.server.domain() + "/v1/sup/fmx/device/lba/notification";
        JSONObject data = new JSONObject().put("url", url).put("targetServer", "upa").put("body", body.toString());
        ScheduledTaskManager tasks = ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance());
        tasks.scheduleRetry(app, new ScheduledTaskInfo("LBAHistoryRetry", data, 10000L, 120000L));
        long run = tasks.executor.getCompletedTaskCount();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        alarmManager.cancel(alarm.operation);

        alarm.operation.send();
        SignedRequest retry = phone.next();
        assertNotNull("request not re-sent", retry);
        assertEquals("/v1/sup/fmx/device/lba/notification", retry.path);
        assertEquals(body.optString("deviceId"), retry.payload.optString("deviceId"));
        phone.await("retry run", () -> tasks.executor.getCompletedTaskCount() > run);
        return alarms;
    }

    /** A failed server request kept for retry is re-sent when its alarm fires; the server takes it, so it is done. */
    @Test
    public void scheduledRetryResendsRequestUntilTaken() throws Exception {
        assertNull("re-armed after success", retry(new JSONObject().put("deviceId", Phone.IMEI)).peekNextScheduledAlarm());
    }

    /** Retry rule: a re-sent request the server refuses (an entry without its device) is re-armed with a longer interval. */
    @Test
    public void refusedRetryIsRearmed() throws Exception {
        assertNotNull("not re-armed", retry(new JSONObject().put("state", "ON")).peekNextScheduledAlarm());
        assertTrue(PrefUtil.getString(app, "scheduled_task_SERVER_REQUEST_RETRY", false).contains("\"interval\":30000"));
    }

    private void registeredFcm(String token, String version) throws Exception {
        PrefUtil.setString(app, false, "pref_mgvo_FCM", new JSONObject().put("type", "FCM").put("instanceId", token)
                .put("imei", Phone.IMEI).put("mgRegi", true).put("pkgVersion", version).toString());
        app.getSharedPreferences("com.google.firebase.messaging", 0).edit().putString("token", token).commit();
        ActivationSession.getInstance(app).insertTargetUrl("https://old", "https://old", "https://old", "https://old", null, null);
    }

    /** The region check finds the registration expired at the MG (BIZ-3101), so the token is registered again. */
    @Test
    public void expiredRegistrationIsRenewedAfterRegionCheck() throws Exception {
        registeredFcm("fcm-token-7", "7.2.00");
        phone.start(new Intent("com.samsung.android.fmm.MG_REGION_CHECK"));

        SignedRequest check = phone.next();
        assertNotNull("no region check", check);
        assertEquals("/v2/smg/messaging/push/checkregion", check.path);
        assertEquals("fcm-token-7", check.payload.getString("registrationId"));
        SignedRequest register = phone.next();
        assertNotNull("no new registration", register);
        assertEquals(REGISTER, register.path);
        assertEquals("fcm-token-7", register.payload.getString("registrationId"));
        phone.await("registration stored", () -> registered(PushManager.getMgInfo(app, "FCM")));
        assertEquals("https://" + phone.server.domain(), ActivationSession.getInstance(app).getUrl());

        // a second check within a day is not sent
        phone.start(new Intent("com.samsung.android.fmm.MG_REGION_CHECK"));
        assertNull(phone.server.next(1500));
    }

    /** Registration rules: after an app update a registration made by a version below 7.1.00 is renewed; an SPP end-of-service id never reaches the MG. */
    @Test
    public void updateRenewsOldRegistrationAndEosIdStaysLocal() throws Exception {
        registeredFcm("fcm-token-8", "7.0.50");
        PackageInfo spp = new PackageInfo();
        spp.packageName = "com.sec.spp.push";
        shadowOf(app.getPackageManager()).installPackage(spp);
        phone.service();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        phone.pump();
        SignedRequest register = phone.next();
        assertNotNull("no renewed registration", register);
        // the old registration is dropped with its token: a new token is registered
        assertNotEquals("fcm-token-8", register.payload.getString("registrationId"));
        assertEquals(REGISTER, register.path);

        PrefUtil.setString(app, false, "pref_mgvo_SPP", new JSONObject().put("type", "SPP").put("instanceId", "sppeos_0123456789abcdef")
                .put("mgRegi", false).toString());
        phone.start(new Intent("SPP_TOKEN_REFRESH"));
        phone.await("EOS id kept as registered", () -> registered(PushManager.getMgInfo(app, "SPP")));
        assertNull(phone.server.next(1500));
    }

    /** Push intake rules (FCM, then SPP): a message for a client other than DM is a text shown to the user (1015) and acknowledged; one without id is dropped. */
    @Test
    public void textPushIsShownAndMessageWithoutIdDropped() throws Exception {
        phone.service();
        fcm(FmmFirebaseMessagingService.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", new JSONObject().put("clientType", "DM").put("msg", "bm9uY2U=").toString()));
        phone.pump();
        assertNull(phone.server.next(1500));

        String message = new JSONObject().put("msgId", "msg-0002").put("clientType", "DS")
                .put("msg", Base64.encodeToString(new JSONObject().put("msgTitle", "From the web").put("body", "Call me").toString()
                        .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).toString();
        // this one comes through the vendor push app: a broadcast named after the app id
        app.sendBroadcast(new Intent("fb0bdc9021c264df").putExtra("msg", message));
        phone.pump();
        SignedRequest report = phone.next();
        assertNotNull("no delivery report", report);
        assertEquals("msg-0002", report.payload.getString("messageId"));
        assertEquals("SPP", report.payload.getString("pushType"));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1015);
        assertNotNull("no notification", shown);
        assertEquals("From the web", shadowOf(shown).getContentTitle().toString());
        assertEquals("Call me", shadowOf(shown).getContentText().toString());
    }
}
