package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import app.fold.SimChangeManager;

import com.osp.app.signin.AccountServiceStandIn;
import com.samsung.android.fmm.common.account.DSMAgreementReport;
import com.samsung.android.fmm.common.account.request.RequestType;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.message.FmmLockMessageService;
import com.samsung.android.fmm.operation.mobile.LastLocationService;
import com.samsung.android.fmm.operation.mobile.TrackingStopActivity;
import com.samsung.android.fmm.settings.FmmSettingsActivity;
import com.samsung.android.fmm.settings.FmmShortCutSettingsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.NoNativeLibrary;
import server.SignedRequest;

/**
 * Device alerts and messages: each job from the broadcast, service
 * intent or screen that starts it to the request the server stand-in received, the SMS, the notification or the screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {NoNativeLibrary.class, AlertJobsTest.PreferredSms.class}, instrumentedPackages = "com.samsung.android.fmm.maze")
public class AlertJobsTest {
    /** The telephony service's preferred SMS subscription (no ISms service runs here): the one SIM's. */
    @Implements(SmsManager.class)
    public static class PreferredSms extends ShadowSmsManager {
        @Implementation
        protected int getSubscriptionId() {
            return 1;
        }
    }

    private Application app;
    private Device device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device = new Device(app);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** A new SIM in slot 1 (SIM_STATE_CHANGED, ss=LOADED) is reported to the server as SimChanged. */
    @Test
    public void simSwapIsReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrefUtil.setPref(app, false, "SIM_SLOT_1", "8982-old"); // the SIM seen before
        SubscriptionInfo sim = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId("8982-new")
                .setMcc("450").setMnc("05").setNumber("+821012345678").buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(sim));

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
        SignedRequest got = device.next();

        assertEquals("/v2/sdm/engine/updateResult/sim", got.path);
        JSONObject alert = got.payload.getJSONArray("alerts").getJSONObject(0);
        assertEquals("SimChanged", alert.getString("operation"));
        JSONObject data = alert.getJSONObject("data");
        assertEquals("8982-new", data.getString("iccId"));
        assertEquals("SIM_SLOT_1", data.getString("iccIdName"));
        assertEquals(450, data.getInt("mcc"));
        assertEquals("+821012345678", data.getString("msisdn"));
    }

    /**
     * The keyguard's unlock of a remotely locked phone (UNLOCK_FMM_ALERT) is posted to the server as UnLock
     * and texted to the trusted number; on OneUI above 4.1.1 FmmUnlockEventReceiver raises it, FmmUnlockReceiver not.
     */
    @Test
    public void unlockIsPostedAndTexted() throws Exception {
        ShadowSystemProperties.override("ro.build.version.oneui", "60100");
        Settings.System.putString(app.getContentResolver(), "lock_fmm_phone", "+82 10-9876-5432");
        smsReady();

        app.sendBroadcast(new Intent("com.samsung.Keyguard.UNLOCK_FMM_ALERT"));
        SignedRequest got = device.next();

        assertEquals("/v2/sdm/engine/updateResult/unlock", got.path);
        assertEquals("UnLock", got.payload.getJSONArray("alerts").getJSONObject(0).getString("operation"));
        assertEquals(Device.IMEI, got.payload.getString("imei"));
        assertEquals(1, device.started.size());
        Intent sms = device.started.get(0);
        assertEquals(FmmLockMessageService.class.getName(), sms.getComponent().getClassName());
        Robolectric.buildService(FmmLockMessageService.class, sms).create().get().onHandleIntent(sms);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+82 10-9876-5432", sent.getDestinationAddress());
        assertTrue(String.join("", sent.getParts()).contains("kim@example.com"));
        assertEquals(1, device.server.received.size());
    }

    /**
     * With "send last location" on, LastLocationService is started; at 5 % battery (discharging) alert 3 takes a
     * new fix and posts it to the server as the last location.
     */
    @Test
    public void lowBatterySendsTheLastLocation() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "send_last_location", 1);

        device.start(new Intent("com.samsung.android.fmm.FMM_LAST_LOCATION_CHANGED"));
        Intent start = device.started.remove(0);
        assertEquals(LastLocationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LastLocationService.class, start).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        device.idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("status", 3));
        SignedRequest got = device.nextWithFix(37.5, 127.0, 12f);

        assertEquals("/v2/sdm/engine/updateResult/loc/last", got.path);
        JSONObject alert = got.payload.getJSONArray("alerts").getJSONObject(0);
        assertEquals("LastLoc", alert.getString("operation"));
        assertEquals("last", alert.getJSONObject("data").getString("locationType"));
        assertEquals(37.5, alert.getJSONObject("data").getDouble("latitude"), 0.0);
    }

    /**
     * The consent report screen takes an account token, hands it on as LAST_LOCATION_AGMT_REPORT, and the
     * agreement is reported (GET setAgmtFg with the token); on "success" its time is kept.
     */
    @Test
    public void lastLocationConsentIsReported() throws Exception {
        PrefUtil.setPref(app, false, "last_agreement_time", "20261216093000"); // the agreement dialog's time
        ActivityController<DSMAgreementReport> screen = Robolectric.buildActivity(DSMAgreementReport.class).setup();
        ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.samsungaccount.action.REQUEST_ACCESSTOKEN", request.intent.getAction());
        shadowOf(screen.get()).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tok-123").putExtra("device_physical_address_text", Device.IMEI));
        assertTrue(screen.get().isFinishing());

        SignedRequest got = device.next();
        assertEquals("GET", got.method);
        assertEquals("/v1/sup/dm/setAgmtFg", got.path);
        assertEquals("dvcePhslAddr=" + Device.IMEI + "&timeStamp=20261216093000", got.query);
        assertEquals("tok-123", got.header("Authorization"));
        device.await("report time kept", () -> !PrefUtil.getString(app, "last_agreement_report_time", false).isEmpty());
    }

    /**
     * With remote control off, the notification check arms the reminder alarm; on its second firing the
     * "turn on remote control" reminder (1010) is posted, and its button opens the app's settings and clears it.
     */
    @Test
    public void remoteControlReminderIsPostedAndItsButtonOpensSettings() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "remote_control", 0);
        Settings.System.putInt(app.getContentResolver(), "fmm_notification_other", 1);
        ShadowSystemProperties.override("ro.product.model", "SM-A516V"); // a full (not lite) model with the Global menu
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        app.sendBroadcast(new Intent("com.samsung.intent.action.dsm.DSM_NOTIFICATION_CHECK").setPackage(app.getPackageName()));
        for (int tick = 1; tick <= 2; tick++) {
            device.await("reminder alarm " + tick, () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals("com.samsung.intent.action.dsm.REMOTE_CONTROL_RECOMMEND", shadowOf(alarm.operation).getSavedIntent().getAction());
            alarm.operation.send();
        }
        device.await("reminder posted", () -> shadowOf(notifications).getNotification(1010) != null);

        Notification reminder = shadowOf(notifications).getNotification(1010);
        reminder.actions[0].actionIntent.send();
        device.await("settings opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FmmSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        device.await("reminder cleared", () -> shadowOf(notifications).getNotification(1010) == null);
    }

    /**
     * Tracking (alert 9, TrackingManager): while a tracking request is stored, its alarm (FME_TRACKING_START_ACTION)
     * takes a fix, posts it as TrackingLocStart with the request id and arms the next alarm; account sign-out ends it.
     */
    @Test
    public void trackingAlarmPostsAFixAndArmsTheNext() throws Exception {
        PrefUtil.setPref(app, false, "TrackReqID", "track-42");
        PrefUtil.setPref(app, false, "TrackInterval", "600000");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);

        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_TRACKING_START_ACTION")
                .setClassName(app, "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver"));
        SignedRequest got = device.nextWithFix(37.5, 127.0, 20f);

        assertEquals("/v2/sdm/engine/updateResult/track", got.path);
        JSONObject alert = got.payload.getJSONArray("alerts").getJSONObject(0);
        assertEquals("TrackingLocStart", alert.getString("operation"));
        assertEquals("track-42", alert.getJSONObject("data").getString("requestId"));
        assertEquals("tracking", alert.getJSONObject("data").getJSONArray("locationData").getJSONObject(0).getString("locationType"));
        device.await("next fix armed", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("com.samsung.android.fme.FME_TRACKING_START_ACTION", shadowOf(next.operation).getSavedIntent().getAction());

        // signing out of the account ends tracking: the request is dropped and the alarm cancelled
        app.sendBroadcast(new Intent("com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED").setPackage(app.getPackageName()));
        device.await("tracking ended", () -> shadowOf(alarms).peekNextScheduledAlarm() == null);
        device.await("tracking request dropped", () -> PrefUtil.getString(app, "TrackReqID", false).isEmpty());
    }

    /** The notifications' taps and buttons (broadcasts to FmmExtraEventReceiver) open their screens or clear the notice. */
    @Test
    public void notificationActionsOpenTheirScreens() throws Exception {
        Intent web = device.tap(new Intent("com.samsung.intent.action.dsm.LOST_MODE_NOTI_ACTION").putExtra("url", "https://finder.example/lost?id=7"));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://finder.example/lost?id=7", web.getDataString());
        assertEquals("com.android.settings.ChooseLockGeneric",
                device.tap(new Intent("com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK")).getComponent().getClassName());
        assertEquals(TrackingStopActivity.class.getName(),
                device.tap(new Intent("com.samsung.intent.action.dsm.SA_CONFRIM_PW")).getComponent().getClassName());
        Intent offline = device.tap(new Intent("com.samsung.intent.action.dsm.EXCUTE_OFFLINE_DIALOG_ACTION"));
        assertEquals(FmmShortCutSettingsActivity.class.getName(), offline.getComponent().getClassName());
        assertTrue(offline.getBooleanExtra("agreement_popup", false));
        Intent site = device.tap(new Intent("com.samsung.intent.action.dsm.ACCESS_FMM_WEB"));
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString(), site.getDataString().startsWith("https://"));
        assertEquals(FmmSettingsActivity.class.getName(),
                device.tap(new Intent("com.samsung.intent.action.dsm.NOTI_CLICK_REMIND")).getComponent().getClassName());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(1015, new Notification.Builder(app, "findMyMobile_cn_01").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        app.sendBroadcast(new Intent("com.samsung.intent.action.dsm.CANCEL_NOTI").setPackage(app.getPackageName()));
        device.await("message notice cleared", () -> shadowOf(notifications).getNotification(1015) == null);
    }

    /**
     * SIM change rules: only a LOADED SIM counts; the first SIMs seen are stored, not reported; a SIM is reported once; without
     * READ_PHONE_STATE nothing is read. A slot is new when it differs from both stored ones (bit 1 slot 1, bit 2 slot 2).
     */
    @Test
    public void simChangeRules() throws Exception {
        assertEquals(1, SimChangeManager.getSimChangeFlag("A", "B", "C", "B"));
        assertEquals(3, SimChangeManager.getSimChangeFlag("A", "B", "C", "D"));
        assertEquals(0, SimChangeManager.getSimChangeFlag("A", "B", "B", "A"));
        assertEquals(0, SimChangeManager.getSimChangeFlag("A", "B", null, null));

        Intent loaded = new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED");
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfoList(List.of(sim("8982-first")));
        app.sendBroadcast(loaded);
        assertNull(device.next(1000));
        assertEquals("", PrefUtil.getString(app, "SIM_SLOT_1", false)); // not read without the permission

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
        app.sendBroadcast(loaded);
        assertNull(device.next(1000));
        assertEquals("8982-first", PrefUtil.getString(app, "SIM_SLOT_1", false));

        shadowOf(subscriptions).setActiveSubscriptionInfoList(List.of(sim("8982-second")));
        app.sendBroadcast(loaded);
        assertEquals("8982-second", device.next().payload.getJSONArray("alerts").getJSONObject(0).getJSONObject("data").getString("iccId"));
        app.sendBroadcast(loaded);
        assertNull(device.next(1000));
        assertEquals(1, device.server.received.size());
    }

    private static SubscriptionInfo sim(String iccId) {
        return SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId(iccId).setMcc("450").setMnc("05")
                .buildSubscriptionInfo();
    }

    /** One SIM, in slot 0, in service, that can send SMS. */
    private void smsReady() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(0, tm);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(tm).setServiceState(inService);
    }

    /** Unlock text rules: the lock text goes out only while the remote lock is on, to a valid trusted number. */
    @Test
    public void lockTextNeedsTheRemoteLockAndAValidNumber() {
        smsReady();
        Intent locked = new Intent("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED").setClass(app, FmmLockMessageService.class);
        FmmLockMessageService service = Robolectric.buildService(FmmLockMessageService.class, locked).create().get();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentMultipartTextMessageParams();
        Settings.System.putString(app.getContentResolver(), "lock_fmm_phone", "+82 10-9876-5432");

        service.onHandleIntent(locked);
        assertNull(sms.getLastSentMultipartTextMessageParams());

        Settings.System.putString(app.getContentResolver(), "lock_pcw_password", "remote-pin");
        Settings.System.putString(app.getContentResolver(), "lock_fmm_phone", "call me");
        service.onHandleIntent(locked);
        assertNull(sms.getLastSentMultipartTextMessageParams());

        Settings.System.putString(app.getContentResolver(), "lock_fmm_phone", "+82 10-9876-5432");
        service.onHandleIntent(locked);
        assertEquals("+82 10-9876-5432", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(com.samsung.android.fmm.R.string.fmm_alert_lock_sms_text, "kim@example.com"),
                String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    }

    /** Last location rule: "new fix" reports (battery 1 %) go out only when the phone moved or the fix got better; -1 means none yet. */
    @Test
    public void lastLocationIsReportedOnlyWhenMovedOrBetter() throws Exception {
        assertTrue(LastLocationAlert.needReport(previous(-1, -1, -1, ""), fix("gps", 0, 30f)));
        LastLocationAlert network50 = previous(37.5, 127.0, 50f, "network");
        assertFalse(LastLocationAlert.needReport(network50, null));
        assertTrue(LastLocationAlert.needReport(network50, fix("network", 0.001, 60f)));   // ~111 m away
        assertTrue(LastLocationAlert.needReport(network50, fix("network", 0.0001, 8f)));   // accuracy now 10 m or better
        assertTrue(LastLocationAlert.needReport(network50, fix("gps", 0.0001, 40f)));      // gps, better
        assertFalse(LastLocationAlert.needReport(network50, fix("network", 0.0001, 40f)));
        assertFalse(LastLocationAlert.needReport(previous(37.5, 127.0, 10f, "gps"), fix("gps", 0, 5f)));
    }

    private LastLocationAlert previous(double lat, double lon, float acc, String src) throws Exception {
        return new LastLocationAlert(null, app, new JSONObject().put("batteryLevel", 1).put("prevLat", lat).put("prevLon", lon)
                .put("prevAcc", String.valueOf(acc)).put("prevSrc", src).toString());
    }

    private static Location fix(String provider, double north, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(37.5 + north);
        location.setLongitude(127.0);
        location.setAccuracy(accuracy);
        return location;
    }

    /**
     * Alert gate (ExecutorManager.dispatchTask): remote control switched off (the setting, seen by FmmService) raises
     * alert 11, which reports FmmOff with the device id and ends tracking; other alerts are then dropped.
     */
    @Test
    public void remoteControlOffIsReportedAndDropsOtherAlerts() throws Exception {
        PrefUtil.setPref(app, false, "TrackReqID", "track-42");

        Settings.System.putInt(app.getContentResolver(), "remote_control", 0);
        SignedRequest got = device.next();

        assertEquals("/v2/sdm/engine/updateResult/remotecontrol", got.path);
        JSONObject alert = got.payload.getJSONArray("alerts").getJSONObject(0);
        assertEquals("FmmOff", alert.getString("operation"));
        assertEquals(Device.IMEI, alert.getJSONObject("data").getString("hashedId"));
        assertEquals("", PrefUtil.getString(app, "TrackReqID", false));
        device.start(new Intent("com.samsung.android.fmm.LAWMO_ALERT_REQUEST").putExtra("type", 10));
        assertNull(device.next(1000));
    }

    /** Last location at shutdown: the last known fix is posted as the last location, if it is at most an hour old. */
    @Test
    public void shutdownPostsARecentLastKnownFix() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "send_last_location", 1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
        Robolectric.buildService(LastLocationService.class, new Intent(app, LastLocationService.class)).create().startCommand(0, 1);
        Location old = fix("gps", 0, 15f);
        old.setTime(System.currentTimeMillis() - 2 * 3600_000L);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertNull(device.next(1000));

        Location recent = fix("gps", 0.002, 15f);
        recent.setTime(System.currentTimeMillis() - 600_000L);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, recent);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        SignedRequest got = device.next();
        assertEquals("/v2/sdm/engine/updateResult/loc/last", got.path);
        assertEquals(37.502, got.payload.getJSONArray("alerts").getJSONObject(0).getJSONObject("data").getDouble("latitude"), 1e-9);
    }

    /**
     * Account privacy notice: in a country that needs it (MCC 404), the request posts notice 1017 once; tapping it
     * asks the account app for the consent agreement. A second request posts nothing.
     */
    @Test
    public void privacyNoticeIsPostedOnceAndAsksForConsent() throws Exception {
        PrefUtil.setPref(app, false, "ACC_MCC", "404");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        device.start(new Intent("com.samsung.android.fmm.FMM_SAMSUNG_ACCOUNT_PRIVACY_NOTICY_REQUEST"));
        Notification notice = shadowOf(notifications).getNotification(1017);
        assertNotNull(notice);
        Intent consent = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.samsung.android.samsungaccount.action.REQUEST_CONSENT_AGREEMENT", consent.getAction());
        assertEquals("com.osp.app.signin", consent.getPackage());

        notifications.cancel(1017);
        device.start(new Intent("com.samsung.android.fmm.FMM_SAMSUNG_ACCOUNT_PRIVACY_NOTICY_REQUEST"));
        assertNull(shadowOf(notifications).getNotification(1017));
    }

    /**
     * The rest of the alert table: ring status (12) to the DM engine, the device name (13; kept once the
     * server confirms it) and the guardian's agreement (16) to the user server, each with the body its class builds.
     */
    @Test
    public void ringStatusDeviceNameAndAgreementAlertsReachTheirRoutes() throws Exception {
        Settings.Global.putString(app.getContentResolver(), "device_name", "Kim's Phone");
        String ring = new JSONObject().put("operation", "RingMyPhoneMessage")
                .put("data", new JSONObject().put("type", "mobile").put("status", 0).put("isConnected", true).put("battery", 80)).toString();
        device.start(new Intent("com.samsung.android.fmm.LAWMO_ALERT_REQUEST").putExtra("type", 12).putExtra("alert", ring));
        SignedRequest got = device.next();
        assertEquals("/v2/sdm/engine/updateResult/ring", got.path);
        assertEquals("RingMyPhoneMessage", got.payload.getJSONArray("alerts").getJSONObject(0).getString("operation"));

        device.start(new Intent("com.samsung.android.fmm.LAWMO_ALERT_REQUEST").putExtra("type", 13));
        got = device.next();
        assertEquals("/v1/sup/fmx/device/name", got.path);
        assertEquals(Device.IMEI, got.payload.getString("physicalAddress"));
        assertEquals("Kim's Phone", new String(Base64.decode(got.payload.getString("deviceName"), Base64.DEFAULT), "UTF-8"));
        assertEquals(Device.USER, got.header("x-osp-usrId"));
        device.await("confirmed name kept", () -> "Kim's Phone".equals(PrefUtil.getString(app, "setting_dvc_name", false)));

        String verified = new JSONObject().put("opType", "guardian").put("name", "Kim").put("token", "req-key").toString();
        device.start(new Intent("com.samsung.android.fmm.LAWMO_ALERT_REQUEST").putExtra("type", 16).putExtra("alert", verified));
        got = device.next();
        assertEquals("/v1/sup/fmx/user/child/agreement", got.path);
        assertEquals(Device.USER, got.payload.getString("userId"));
        assertEquals("guardian", got.payload.getString("type"));
        assertTrue(got.payload.getBoolean("isAgreed"));
        assertEquals("req-key", got.payload.getString("requestKey"));
    }

    /**
     * Extra init at boot: BOOT_COMPLETED reaches ExtraOperationHandler.initServices, which starts
     * LastLocationService (send last location on) and stores the SIMs as the ones seen.
     */
    @Test
    public void bootStartsLastLocationServiceAndStoresTheSim() throws Exception {
        Settings.System.putInt(app.getContentResolver(), "send_last_location", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(sim("8982-boot")));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        device.await("SIM stored", () -> "8982-boot".equals(PrefUtil.getString(app, "SIM_SLOT_1", false)));

        assertTrue(device.started.stream().anyMatch(i -> i.getComponent() != null
                && LastLocationService.class.getName().equals(i.getComponent().getClassName())));
    }

    /**
     * Offline-finding recommendation: for a minor's account (Korea, age 10) with offline finding supported and off,
     * the 24th hourly reminder posts notice 1016, whose tap opens the offline-finding agreement.
     */
    @Test
    public void offlineFindingIsRecommendedToAMinor() throws Exception {
        String birthday = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 10L * 365 * 24 * 3600_000L));
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", Device.USER).put("deviceId", Device.IMEI)
                .put("cntCode", "KOR").put("mcc", "450").put("birthday", birthday).toString());
        PrefUtil.setPref(app, false, "offline_notification_tic_p2.3", "23"); // 23 hours of reminders so far
        Settings.System.putInt(app.getContentResolver(), "fmm_notification_other", 1);
        ShadowSystemProperties.override("ro.product.model", "SM-A516V");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        app.sendBroadcast(new Intent("com.samsung.intent.action.dsm.DSM_OFFLINE_FIND_RECOMMEND").setPackage(app.getPackageName()));
        device.await("recommendation posted", () -> shadowOf(notifications).getNotification(1016) != null);

        Intent tap = shadowOf(shadowOf(notifications).getNotification(1016).contentIntent).getSavedIntent();
        assertEquals("com.samsung.intent.action.dsm.EXCUTE_OFFLINE_DIALOG_ACTION", tap.getAction());
    }

    /**
     * Consent check (alarm FME_CHECK_SA_CONSENT_ACTION): in a target country with offline finding supported and off,
     * the account app (consent terms 2.0) is asked for the required consent and the next check is armed a week later.
     */
    @Test
    public void consentCheckAsksTheAccountAppAndArmsTheNext() throws Exception {
        PrefUtil.setPref(app, false, "ACC_MCC", "404");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);
        device.installAccountApp();
        AccountServiceStandIn accountApp = device.bindAccountApp();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);

        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION").setPackage(app.getPackageName()));
        device.await("consent asked", () -> accountApp.requests.contains(RequestType.CONSENT.code));
        device.await("consent check re-armed", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);

        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals("com.samsung.android.fme.FME_CHECK_SA_CONSENT_ACTION", shadowOf(next.operation).getSavedIntent().getAction());
        long week = 7 * 24 * 3600_000L;
        assertTrue(Math.abs(next.triggerAtTime - SystemClock.elapsedRealtime() - week) < 60_000L);
    }
}
