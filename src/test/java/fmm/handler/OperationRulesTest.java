package fmm.handler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import app.dm.ActivationSession;
import app.lba.ScheduledTaskFactory;
import app.push.PushManager;
import app.receiver.MultiplexReceiver;

import com.google.gson.Gson;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.MgVO;
import com.samsung.android.fmm.common.vo.OperationVO;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import fmm.schedule.ScheduledTaskManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.NoNativeLibrary;
import server.SignedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestDevice.result;

/** The rules the remote operations rest on: refusals, de-duplication, acknowledgement, replay after a restart. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class OperationRulesTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private int count(String path) {
        synchronized (phone.server) {
            return (int) phone.server.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    /** Remote control off: the lock is refused with 1452; demo mode refuses lock and wipe with 499. */
    @Test
    public void masterSwitchOffAndDemoModeRefuseLockAndWipe() throws Exception {
        JSONObject lock = new JSONObject().put("password", "1234").put("lockMessage", "m").put("restrictionNumber", "1");
        JSONObject r = result(phone.run("FullyLock", lock));
        assertEquals("2900", r.getString("oprnStatusCode"));
        assertEquals("1452", r.getString("oprnResultCode"));
        assertNull(Settings.System.getString(phone.app.getContentResolver(), "lock_fmm_Message"));

        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        Settings.Secure.putInt(phone.app.getContentResolver(), "shopdemo", 1);
        phone.server.received.clear();
        r = result(phone.run("FullyLock", lock));
        assertEquals("2900", r.getString("oprnStatusCode"));
        assertEquals("499", r.getString("oprnResultCode"));
        r = result(phone.run("Wipe", new JSONObject().put("status", 20)));
        assertEquals("499", r.getString("oprnResultCode"));
    }

    /** A push already received is dropped; an operation session already run is not run again. */
    @Test
    public void repeatedPushAndSessionRunOnce() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "ConnectionCheck").put("sessionId", "S-1"));
        phone.push("m-1");
        phone.push("m-1");
        assertNotNull(phone.await("/v2/sdm/engine/updateResult/connectioncheck"));
        assertEquals(1, count("/v2/sdm/engine/getOperation"));

        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "ConnectionCheck").put("sessionId", "S-1"));
        phone.push("m-2");
        assertNotNull(phone.await("/v2/smg/messaging/push/deliveryreport.json"));
        phone.server.received.clear();
        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "CommConnectionCheck"));
        phone.push("m-3");
        assertNotNull(phone.await("/v2/sdm/engine/updateResult/commconnectioncheck"));
        assertEquals(0, count("/v2/sdm/engine/updateResult/connectioncheck"));
    }

    /** Nothing queued (204) or an unknown operation: the push is acknowledged and nothing is reported. */
    @Test
    public void emptyQueueAndUnknownOperationAreOnlyAcknowledged() throws Exception {
        phone.push("m-empty");
        SignedRequest ack = phone.await("/v2/smg/messaging/push/deliveryreport.json");
        assertEquals("m-empty", ack.payload.getString("messageId"));

        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "MakeCoffee"));
        phone.push("m-unknown");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            phone.pump();
            Thread.sleep(50);
        }
        assertEquals(2, count("/v2/sdm/engine/getOperation"));
        assertEquals(2, count("/v2/smg/messaging/push/deliveryreport.json"));
        assertEquals(0, phone.server.received.stream().filter(r -> r.path.contains("updateResult")).count());
    }

    /**
     * NOT_COMPLETED_OPERATION at service creation: an operation started but not reported (kept in value.db) runs
     * again; one that reported its result is not run again.
     */
    @Test
    public void restartReplaysOnlyUnfinishedOperations() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        assertNotNull(phone.run("ConnectionCheck", null));
        phone.await("connection check released", () -> phone.service.sessionManager.getReservedOperations().length() == 0);
        OperationVO unfinished = OperationVO.deserialize(new JSONObject().put("operation", "CommConnectionCheck")
                .put("sessionId", "S-9").put("requestId", "R-9"));
        unfinished.setOperation();
        phone.service.sessionManager.reserveOperation(unfinished, 1);

        phone.restartService();
        JSONObject r = result(phone.await("/v2/sdm/engine/updateResult/commconnectioncheck"));
        assertEquals("R-9", r.getString("requestId"));
        assertEquals(1, count("/v2/sdm/engine/updateResult/connectioncheck"));
        phone.await("operation released", () -> phone.service.sessionManager.getReservedOperations().length() == 0);
    }

    /** The operation handler's other events: server domain change, MG region check, stand-alone BLE. */
    @Test
    public void handlerEvents() throws Exception {
        MgVO mg = new MgVO();
        mg.setInstanceId("fcm-token-1");
        mg.setIsMGregi(true);
        mg.setIMEI(Phone.IMEI);
        mg.setType("FCM");
        PrefUtil.putString(phone.app, false, "pref_mgvo_FCM", new Gson().toJson(mg));
        String base = "https://" + phone.server.domain();
        ActivationSession.getInstance(phone.app).insertTargetUrl(base, base, base, base, base, base);

        phone.start(new Intent("com.samsung.android.fmm.MG_REGION_CHECK"));
        SignedRequest check = phone.await("/v2/smg/messaging/push/checkregion", false);
        assertNotNull("checkregion", check);
        assertEquals("fcm-token-1", check.payload.getString("registrationId"));
        assertEquals(Phone.IMEI, check.payload.getString("deviceId"));

        // BLE on (state 15) with offline finding on: stand-alone BLE mode
        Settings.Secure.putInt(phone.app.getContentResolver(), "fmm_community_finding", 1);
        phone.app.sendBroadcast(new Intent("com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED")
                .putExtra("android.bluetooth.adapter.extra.STATE", 15));
        phone.await("stand-alone BLE mode", () -> Settings.Global.getInt(phone.app.getContentResolver(), "ble_standalone_mode", 0) == 1);

        // another server: the MG registration is dropped (a new token is then asked for), the account step starts again
        phone.start(new Intent("CHANGE_SERVER_DOMAIN"));
        assertNotNull(phone.awaitBroadcast("com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK"));
        MgVO after = PushManager.getMgInfo(phone.app, "FCM");
        assertTrue(after == null || !after.isMGregi() && !"fcm-token-1".equals(after.getInstanceId()));
        phone.pump();
        assertTrue(phone.delivered.contains("SA_AUTH_STEP"));
    }

    /** Boot and app update; the service's housekeeping runs (extra init, services, account check). */
    @Test
    public void bootHousekeeping() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "send_last_location", 1);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(phone.awaitBroadcast("com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK"));
        assertEquals(1, Settings.System.getInt(phone.app.getContentResolver(), "fmm_notification_other", 0));
        assertTrue(phone.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("LastLocationService")));
        assertTrue(phone.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("TagLocationService")));
        // the account is verified again (the account app is bound)
        assertTrue(phone.awaitStarted(i -> "com.msc.action.samsungaccount.REQUEST_SERVICE".equals(i.getAction())));

        // after an app update: the offline-finding registration is checked again
        phone.app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(phone.awaitStarted(i -> "com.samsung.android.fme.FME_DVCE_CHECK_REREG_FOR_BUGFIX_ACTION".equals(i.getAction())));
    }

    /** Power saving refusals: the power-mode app refuses (1003): 1492; emergency mode cancelled by the user: 1491. */
    @Test
    public void powerSavingRefusedOrCancelled() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        OperationJobsTest.PowerModeApp.refuse = true;
        Robolectric.setupContentProvider(OperationJobsTest.PowerModeApp.class, "com.samsung.android.sm.dcapi");
        JSONObject r = result(phone.run("UltraPowerSaving", new JSONObject()));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1492", r.getString("oprnResultCode"));
        assertEquals(0, Settings.System.getInt(phone.app.getContentResolver(), "minimal_battery_use", 0));

        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "EmergencyMode").put("data", "{}"));
        phone.push("m-em");
        phone.await("emergency state receiver", () -> shadowOf(phone.app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof MultiplexReceiver));
        phone.app.sendBroadcast(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", -8));
        r = result(phone.await("/v2/sdm/engine/updateResult/emergencymode"));
        assertEquals("2900", r.getString("oprnStatusCode"));
        assertEquals("1491", r.getString("oprnResultCode"));
    }

    /** The idle FmmService stops itself when its life-cycle check runs. */
    @Test
    public void idleServiceStopsItself() throws Exception {
        phone.start(new Intent("OFFLINE_SETTING_CHANGED"));
        assertNotNull(phone.service.lifecycleManager.helper);
        ((Runnable) phone.service.lifecycleManager.helper).run();
        assertTrue(shadowOf(phone.service).isStoppedBySelf());
    }

    /** With DeX on, UltraPowerSaving first asks the system to end DeX and runs once the DeX watcher hears it ended. */
    @Test
    public void desktopModeIsEndedBeforePowerSaving() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        Settings.Global.putInt(phone.app.getContentResolver(), "desktop_mode_enabled", 1);
        ((ShadowContextImpl) Shadow.extract(phone.app.getBaseContext())).setSystemService("desktopmode", new SemDesktopModeManager(phone.app));
        OperationJobsTest.PowerModeApp.refuse = false;
        Robolectric.setupContentProvider(OperationJobsTest.PowerModeApp.class, "com.samsung.android.sm.dcapi");
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        phone.onNetworkCallback = () -> shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(ShadowNetwork.newInstance(1)));

        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "UltraPowerSaving").put("data", "{}"));
        phone.push("m-dex");
        Intent endDex = phone.awaitBroadcast("com.samsung.android.desktopmode.action.DESKTOP_MODE_UPDATE_REQUEST");
        assertNotNull(endDex);
        assertEquals("android", endDex.getPackage());
        assertEquals(0, Settings.System.getInt(phone.app.getContentResolver(), "minimal_battery_use", 0));

        Settings.Global.putInt(phone.app.getContentResolver(), "desktop_mode_enabled", 0);
        JSONObject r = result(phone.await("/v2/sdm/engine/updateResult/ultrapowersaving"));
        assertEquals("1200", r.getString("oprnResultCode"));
    }

    /** A stored server request is sent again when its retry alarm fires; a failed retry is armed again, later. */
    @Test
    public void retryAlarmResendsTheRequest() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ScheduledTaskManager.instance = null;
        String url = "https://" + phone.server.domain() + "/v1/sup/fmx/retry-probe";
        JSONObject task = new JSONObject().put("url", url).put("targetServer", "upa").put("body", "{\"requestId\":\"r-1\"}");
        ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance())
                .scheduleRetry(phone.app, new ScheduledTaskInfo("LbaHistoryUpdate", task, 10000L, 120000L));
        AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals("com.samsung.android.fme.SCHEDULE_TASK_ACTION", shadowOf(alarm.operation).getSavedIntent().getAction());
        alarm.operation.send();
        SignedRequest again = phone.await("/v1/sup/fmx/retry-probe", false);
        assertNotNull("request sent again", again);
        assertEquals("r-1", again.payload.getString("requestId"));
        // the stand-in does not know the path (404): the retry is armed again with a longer interval
        phone.await("retry armed again", () -> shadowOf(am).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
        ScheduledTaskInfo info = shadowOf(next.operation).getSavedIntent().getBundleExtra("data").getParcelable("data");
        assertEquals(30000L, info.getInterval());
    }

    /** A retry that the server takes is dropped: the service's start after a reboot does not arm it again. */
    @Test
    public void succeededRetryIsGoneAfterReboot() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ScheduledTaskManager.instance = null;
        String url = "https://" + phone.server.domain() + "/chaser/geolocations/dev-9";
        JSONObject task = new JSONObject().put("url", url).put("targetServer", "chaser").put("header", "{}").put("body", "{\"latitude\":37.5}");
        ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance())
                .scheduleRetry(phone.app, new ScheduledTaskInfo("ChaserLocationUpdate", task, 10000L, 120000L));
        AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        am.cancel(alarm.operation);
        alarm.operation.send();
        assertNotNull("request sent again", phone.await("/chaser/geolocations/dev-9", false));
        phone.await("retry removed", () -> PrefUtil.getString(phone.app, "scheduled_task_SERVER_REQUEST_RETRY", false).isEmpty());

        // the service created again after a reboot re-arms what is saved
        phone.restartService();
        assertTrue(shadowOf(am).getScheduledAlarms().stream().noneMatch(a -> a.operation != null
                && "com.samsung.android.fme.SCHEDULE_TASK_ACTION".equals(shadowOf(a.operation).getSavedIntent().getAction())));
    }

    /** Location refusals for another account's request: no finder app 1601; with the finder app but location off 499. */
    @Test
    public void locateForAnotherRequesterIsRefused() throws Exception {
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
        JSONObject other = new JSONObject().put("requesterId", "someone-else");
        JSONObject r = result(phone.run("GetMyLocation", other));
        assertEquals("2900", r.getString("oprnStatusCode"));
        assertEquals("1601", r.getString("oprnResultCode"));

        PackageInfo find = new PackageInfo();
        find.packageName = "com.samsung.android.app.find";
        find.versionName = "1.0";
        shadowOf(phone.app.getPackageManager()).installPackage(find);
        Settings.Secure.putInt(phone.app.getContentResolver(), "location_mode", 0);
        phone.server.received.clear();
        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "GetMyLocation").put("data", other.toString()));
        phone.push("m-loc-2");
        r = result(phone.await("/v2/sdm/engine/updateResult/getmylocation"));
        assertEquals("499", r.getString("oprnResultCode"));
    }
}
