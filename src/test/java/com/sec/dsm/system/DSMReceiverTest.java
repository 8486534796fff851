package com.sec.dsm.system;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;

import com.sec.dsm.system.provider.DSMManager;
import com.sec.dsm.system.task.DSMReactivationLock;
import com.sec.dsm.system.task.DSMWipeOutService;
import com.sec.pcw.device.db.DMDBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.AppServer;
import server.TestDevice;
import java.util.List;

import static com.sec.pcw.device.Broadcasts.awaitBroadcast;
import static com.sec.pcw.device.Broadcasts.lastBroadcast;
import static com.sec.pcw.device.Broadcasts.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older executor's DM_* commands, sent to the declared DSMReceiver as the push client sends them. */
@RunWith(DSMReceiverTest.Runner.class)
public class DSMReceiverTest {

    /**
     * The executor's RestClient runs on the Apache HttpClient the app bundles; android-all holds a few classes of the
     * platform's older copy (org.apache.http.conn.ssl, .params), so the whole package comes from the classpath.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    private static final String RING_SERVICE = "com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // DSMReactivationLock is a process singleton: drop the one an earlier test built on its own application
        for (String name : new String[] {"singleton", "mcontext"}) {
            Field f = DSMReactivationLock.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private boolean posted(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id) != null;
    }

    @Test
    public void lockStoresLockScreenSettingsAndTellsKeyguard() {
        send(new Intent("android.intent.action.dsm.DM_LOCK_MY_PHONE").putExtra("status", "20")
                .putExtra("password", "1234").putExtra("message", "call me").putExtra("number", "0101"));

        assertEquals("20", Settings.System.getString(app.getContentResolver(), "lock_fmm_enabled"));
        assertEquals("call me", Settings.System.getString(app.getContentResolver(), "lock_fmm_Message"));
        assertEquals("0101", Settings.System.getString(app.getContentResolver(), "lock_fmm_phone"));
        // the platform's LockPatternUtils has no saveRemoteLockPassword here: the password goes to the fallback setting
        assertEquals("1234", Settings.System.getString(app.getContentResolver(), "lock_pcw_password"));
        assertNotNull(lastBroadcast("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED"));
    }

    @Test
    public void unlockNotifiesAndTellsKeyguard() {
        send(new Intent("android.intent.action.dsm.DM_LOCK_RELEASE"));

        assertTrue(posted(1005));
        assertEquals(1, app.getSharedPreferences("indiPrefs", 0).getInt("unlock", 0));
        assertNotNull(lastBroadcast("com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED"));
    }

    @Test
    public void ringStartsTheRingServiceOnceUntilItEnds() throws Exception {
        send(new Intent("android.intent.action.dsm.DM_RING_MY_PHONE").putExtra("message", "here"));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RING_SERVICE, started.getComponent().getClassName());
        assertEquals("here", started.getStringExtra("message"));
        assertEquals("here", new DSMManager(app).getDSMRingMessage());

        send(new Intent("android.intent.action.dsm.DM_RING_MY_PHONE").putExtra("message", "again"));
        assertNull("a ring already running is not started twice", shadowOf(app).getNextStartedService());

        send(new Intent("com.samsung.android.fmm.DESTROY_ACTIVITY"));
        assertFalse(new DSMManager(app).containsDSMRing());
    }

    @Test
    public void wipeOfCardWithoutCardReportsNoCard() throws Exception {
        send(new Intent("android.intent.action.dsm.DM_WIPE").putExtra("status", 20));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DSMWipeOutService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(DSMWipeOutService.class, started).create().startCommand(0, 1);

        assertEquals(1466, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));
        assertEquals("1466", new DSMManager(app).getDSMWipeOutResult());
    }

    @Test
    public void cardWipeGoesOnPastAFileThatWillNotDelete() throws Exception {
        File card = new File(app.getCacheDir(), "card");
        File stuck = new File(card, "a.jpg") { @Override public boolean delete() { return false; } };
        File later = new File(card, "b.jpg");
        assertTrue(card.mkdirs() && stuck.createNewFile() && later.createNewFile());
        File cardRoot = new File(card.getPath()) { @Override public File[] listFiles() { return new File[] {stuck, later}; } };
        Method delete = DSMWipeOutService.class.getDeclaredMethod("deleteExtSdCardFiles", File.class);
        delete.setAccessible(true);

        assertFalse((Boolean) delete.invoke(Robolectric.buildService(DSMWipeOutService.class).get(), cardRoot));
        assertFalse("the files after it are deleted too", later.exists());
    }

    @Test
    public void wipeOfSimWithoutReadySimReportsNoSimOrFailure() throws Exception {
        // a PIN-locked SIM cannot be wiped
        ShadowSystemProperties.override("gsm.sim.state", "PIN_REQUIRED");
        Robolectric.buildService(DSMWipeOutService.class, new Intent().putExtra("status", 30)).create().startCommand(0, 1);
        assertEquals(1462, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));
        shadowOf(app).clearBroadcastIntents();

        ShadowSystemProperties.override("gsm.sim.state", "ABSENT");
        Robolectric.buildService(DSMWipeOutService.class, new Intent().putExtra("status", 30)).create().startCommand(0, 1);

        assertEquals(1467, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));

        // a full wipe that found neither card nor SIM does not leave the next one reporting no SIM
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildService(DSMWipeOutService.class, new Intent().putExtra("status", 10)).create().startCommand(0, 1);
        assertEquals(1463, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));
        shadowOf(app).clearBroadcastIntents();
        ShadowSystemProperties.override("gsm.sim.state", "PIN_REQUIRED");
        Robolectric.buildService(DSMWipeOutService.class, new Intent().putExtra("status", 10)).create().startCommand(0, 1);
        assertEquals(1460, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));
    }

    @Test
    public void signOutResultResetsTheDevice() throws Exception {
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        send(new Intent("android.intent.action.SAMSUNG_ACCOUNT_SIGNOUT_SUCCESS"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(40, started.getIntExtra("status", 0));

        Robolectric.buildService(DSMWipeOutService.class, started).create().startCommand(0, 1);

        assertNotNull(awaitBroadcast("android.intent.action.MASTER_CLEAR"));

        // without emulated storage the platform's formatter erases the storage and resets
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        Robolectric.buildService(DSMWipeOutService.class, started).create().startCommand(0, 1);
        assertEquals("com.android.internal.os.storage.ExternalStorageFormatter",
                TestDevice.idleFor(10000, () -> shadowOf(app).getNextStartedService()).getComponent().getClassName());
    }

    /** The SIM's messages, one of them; it keeps the thread that read them and the messages deleted. */
    public static class SimMessagesProvider extends ContentProvider {
        Thread reader;
        final List<Uri> deleted = new java.util.ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            reader = Thread.currentThread();
            MatrixCursor c = new MatrixCursor(new String[] {"index_on_icc"});
            c.addRow(new Object[] {"3"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { deleted.add(uri); return 1; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void wipeOfReadySimDeletesItsMessagesOffTheMainThread() throws Exception {
        ShadowSystemProperties.override("gsm.sim.state", "READY");
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms";
        SimMessagesProvider sim = Robolectric.buildContentProvider(SimMessagesProvider.class).create(info).get();
        Robolectric.buildService(DSMWipeOutService.class, new Intent().putExtra("status", 30)).create().startCommand(0, 1);

        assertEquals(1200, awaitBroadcast("android.intent.action.dsm.DM_WIPE_RESULT").getIntExtra("result", 0));
        assertEquals("content://sms/icc/3", sim.deleted.get(0).toString());
        assertNotSame("a long wipe holds the main thread", Looper.getMainLooper().getThread(), sim.reader);
    }

    @Test
    public void factoryResetDependsOnReactivationLock() {
        send(new Intent("android.intent.action.dsm.DM_FACTORY_RESET"));
        assertNotNull(lastBroadcast("android.intent.action.DM_FACTORY_DATA_RESET"));
        assertNull(lastBroadcast("android.intent.action.MASTER_CLEAR"));

        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        Settings.Global.putInt(app.getContentResolver(), "reactive_flag_0", 1);
        send(new Intent("android.intent.action.dsm.DM_FACTORY_RESET"));
        assertNotNull(lastBroadcast("android.intent.action.MASTER_CLEAR"));
    }

    @Test
    public void reactivationLockFailsWithoutServerAndAnswersAlreadyWhenTheStateIsSet() throws Exception {
        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        // not yet locked and no DM server in value.db: the exchange has no server to ask (its hosts are fixed in
        // the code, only picked by that URL) and fails
        send(new Intent("android.intent.action.dsm.DM_REACT_LOCK").putExtra("status", 1));
        assertEquals(1475, awaitBroadcast("android.intent.action.dsm.DM_RL_LOCK_RESULT").getIntExtra("result", 0));
        shadowOf(app).clearBroadcastIntents();

        Settings.Global.putInt(app.getContentResolver(), "reactive_flag_0", 1);

        send(new Intent("android.intent.action.dsm.DM_REACT_LOCK").putExtra("status", 7));
        Thread.sleep(200);
        assertNull(lastBroadcast("android.intent.action.dsm.DM_RL_LOCK_RESULT"));

        send(new Intent("android.intent.action.dsm.DM_REACT_LOCK").putExtra("status", 1));
        assertEquals(1476, awaitBroadcast("android.intent.action.dsm.DM_RL_LOCK_RESULT").getIntExtra("result", 0));
        assertTrue(posted(1007));
    }

    @Test
    @org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
    public void reactivationLockIsSetThroughTheServerExchange() throws Exception {
        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        // an fmm.prop on shared storage, which any app can write, picks no staging server
        Environment.getExternalStorageDirectory().mkdirs();
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "fmm.prop"))) {
            w.write("mg.url=stg-mg.samsungdive.com\n");
        }
        // the push client's value.db: its device id and DM server URL, which picks the exchange's host
        DMDBHandler values = new DMDBHandler(app);
        values.insert("IMEI-7", "1");
        values.insert(android.util.Base64.encodeToString("https://dm.example.com".getBytes(), android.util.Base64.URL_SAFE), "", "", "");
        try (AppServer server = new AppServer()) {
            server.answerOnHttpsPort("fwk.samsungdive.com");
            send(new Intent("android.intent.action.dsm.DM_REACT_LOCK").putExtra("status", 1));

            assertEquals(1200, awaitBroadcast("android.intent.action.dsm.DM_RL_LOCK_RESULT").getIntExtra("result", 0));
            assertEquals("fwk.samsungdive.com", server.received.get(0).host);
            assertEquals(Boolean.TRUE, server.reactivationLocks.get("IMEI-7"));
            assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "reactive_flag_0"));
        } finally {
            values.clearUrlDB(); // the helper under value.db outlives the test
        }
    }

    @Test
    public void accountResultOfReactivationLockIsPassedOn() {
        send(new Intent("com.samsung.action.reactivation.SA_RESULT").putExtra("result", 1));
        assertEquals(1200, lastBroadcast("android.intent.action.dsm.DM_RL_LOCK_RESULT").getIntExtra("result", 0));
    }

    @Test
    public void findMyPhoneAnswersWithTheNextFix() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(new Intent("android.intent.action.dsm.DM_FIND_MY_PHONE").putExtra("LocCount", 0).putExtra("NetOnly", true));
        assertTrue(posted(1004));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent result = awaitBroadcast("android.intent.action.dsm.DM_LOCATION_RESULT");
        assertTrue(result.getBooleanExtra("isSucceed", false));
        assertEquals(37.5, result.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(127.0, result.getDoubleExtra("Longitude", 0), 1e-9);
    }

    @Test
    public void findMyPhoneWithNoProviderAndNoFixFails() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        send(new Intent("android.intent.action.dsm.DM_FIND_MY_PHONE"));

        assertFalse(lastBroadcast("android.intent.action.dsm.DM_LOCATION_RESULT").getBooleanExtra("isSucceed", true));
    }

    /** The platform's call log, with two calls. */
    public static class CallLogProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"0101", "Kim", 1, 2000L, 30L});
            c.addRow(new Object[] {"0102", null, 2, 1000L, 0L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void callLogSendsTheNewestCallsOrAnError() throws Exception {
        send(new Intent("com.samsung.intent.action.dsm.DM_CALLLOG").putExtra("maxcount", 1));
        Intent failed = lastBroadcast("com.samsung.intent.action.dsm.DM_CALLLOG_RESULT");
        assertEquals(1001, failed.getIntExtra("errorcode", 0));
        assertEquals("", failed.getStringExtra("data"));

        ProviderInfo info = new ProviderInfo();
        info.authority = CallLog.AUTHORITY;
        Robolectric.buildContentProvider(CallLogProvider.class).create(info);
        shadowOf(app).clearBroadcastIntents();
        send(new Intent("com.samsung.intent.action.dsm.DM_CALLLOG").putExtra("maxcount", 1));

        Intent result = lastBroadcast("com.samsung.intent.action.dsm.DM_CALLLOG_RESULT");
        assertEquals(1000, result.getIntExtra("errorcode", 0));
        org.json.JSONArray calls = new org.json.JSONObject(result.getStringExtra("data")).getJSONArray("CallLogList");
        assertEquals(1, calls.length());
        assertEquals("0101", calls.getJSONObject(0).getString("number"));
        assertTrue(posted(1002));
    }

    @Test
    public void emergencyModeIsOrderedAndItsStateChangeReported() {
        send(new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY").putExtra("mode", 0).putExtra("cmd", 1)
                .putExtra("requestor", "Kim"));
        Intent order = lastBroadcast("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
        assertEquals(0x40, order.getIntExtra("flag", 0));
        assertTrue(order.getBooleanExtra("enabled", false));
        assertTrue(posted(1001));

        send(new Intent("com.samsung.intent.action.dsm.DM_EMERGENCY").putExtra("mode", 1).putExtra("cmd", 0));
        order = lastBroadcast("com.samsung.intent.action.EMERGENCY_START_SERVICE_BY_ORDER");
        assertEquals(0x400, order.getIntExtra("flag", 0));
        assertFalse(order.getBooleanExtra("enabled", true));

        send(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", 2).putExtra("date", "d"));
        assertEquals(2, lastBroadcast("com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT").getIntExtra("reason", 0));
    }

    @Test
    public void notificationFlagsAreRepostedOnLocaleChangeAndClearedOnClick() {
        app.getSharedPreferences("indiPrefs", 0).edit().putInt("calllog", 1).commit();
        send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(posted(1002));
        assertFalse(posted(1004));

        send(new Intent("com.samsung.intent.action.dsm.NOTI_CLICK_CALL").putExtra("operation", 1002));
        assertEquals(0, app.getSharedPreferences("indiPrefs", 0).getInt("calllog", 1));

        send(new Intent("com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK"));
        assertEquals("com.android.settings.ChooseLockGeneric",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootClearsFlagsAndResumesRingAndWipe() throws Exception {
        app.getSharedPreferences("indiPrefs", 0).edit().putInt("location", 1).commit();
        DSMManager im = new DSMManager(app);
        im.putDSMRing("Ring");
        im.putDSMRingMessage("lost");
        im.putDSMWipeOut("20");

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(0, app.getSharedPreferences("indiPrefs", 0).getInt("location", 1));
        List<Intent> started = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i);
        assertEquals(RING_SERVICE, started.get(0).getComponent().getClassName());
        assertEquals("lost", started.get(0).getStringExtra("message"));
        assertEquals(DSMWipeOutService.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(20, started.get(1).getIntExtra("status", 0));
    }

    @Test
    public void accountSignOutForgetsRingWipeAndLockState() throws Exception {
        DSMManager im = new DSMManager(app);
        im.putDSMRing("Ring");
        im.putDSMWipeOut("10");
        im.putDSMReactivationLock("1");

        send(new Intent("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT"));

        assertFalse(im.containsDSMRing());
        assertFalse(im.containsDSMWipeOut());
        assertFalse(im.containsDSMReactivationLock());
    }
}
