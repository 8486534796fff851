package fmm.handler;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import server.NoNativeLibrary;
import server.SignedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestDevice.result;

/**
 * Remote operations: an FCM or SPP push makes the phone fetch the
 * operation the DM server stand-in holds for it (getOperation), run it, and report it (updateResult/<op>).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class OperationJobsTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        Settings.System.putInt(phone.app.getContentResolver(), "remote_control", 1);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private static Location fix() {
        return Phone.fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978, 12f);
    }

    /** FCM push -> getOperation (nonce = decoded message) -> ConnectionCheck -> result, push acknowledged. */
    @Test
    public void fcmPushFetchesRunsAndReportsConnectionCheck() throws Exception {
        JSONObject r = result(phone.run("ConnectionCheck", null));
        SignedRequest fetch = phone.await("/v2/sdm/engine/getOperation");
        assertEquals(Phone.IMEI, fetch.payload.getString("imei"));
        assertEquals("phone", fetch.payload.getString("type"));
        assertEquals("nonce-m-ConnectionCheck", fetch.payload.getString("nonce"));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals("mobile", r.getJSONObject("data").getString("type"));
        assertEquals("Y", r.getJSONObject("data").getString("remoteControl"));
        SignedRequest ack = phone.await("/v2/smg/messaging/push/deliveryreport.json");
        assertEquals("m-ConnectionCheck", ack.payload.getString("messageId"));
    }

    /** The SPP entry: the SPP broadcast runs CommConnectionCheck, whose report adds the lock status. */
    @Test
    public void sppPushRunsCommConnectionCheck() throws Exception {
        phone.server.queueOperation(Phone.IMEI, new JSONObject().put("operation", "CommConnectionCheck"));
        phone.app.sendBroadcast(new Intent("fb0bdc9021c264df").putExtra("msg", Phone.message("s-1").toString()));
        JSONObject r = result(phone.await("/v2/sdm/engine/updateResult/commconnectioncheck"));
        assertEquals("1200", r.getString("oprnResultCode"));
        JSONObject data = r.getJSONObject("data");
        assertFalse(data.getJSONObject("lockStatus").getBoolean("fmmLock"));
        assertEquals(-2, data.getInt("reactivationlock"));
        assertEquals("Y", data.getString("gpsStatus"));
    }

    /** FullyLock stores the lock message and number, locks the keyguard and starts the lock SMS service. */
    @Test
    public void lockLocksThePhone() throws Exception {
        JSONObject r = result(phone.run("FullyLock", new JSONObject().put("password", "1234")
                .put("lockMessage", "Call me").put("restrictionNumber", "0101234567")));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(0, r.getJSONObject("data").length());
        assertEquals("Call me", Settings.System.getString(phone.app.getContentResolver(), "lock_fmm_Message"));
        assertEquals("0101234567", Settings.System.getString(phone.app.getContentResolver(), "lock_fmm_phone"));
        assertTrue(phone.broadcast("com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED") != null);
        assertTrue(phone.awaitStarted(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("FmmLockMessageService")));
    }

    /** Wipe (status 20) erases the memory card; FactoryReset asks the system to reset. */
    @Test
    public void wipeErasesTheCardAndFactoryResetResets() throws Exception {
        File card = new File(phone.app.getCacheDir(), "card");
        File photo = new File(card, "DCIM/photo.jpg");
        assertTrue(photo.getParentFile().mkdirs() && photo.createNewFile());
        shadowOf((StorageManager) phone.app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                        .setIsRemovable(true).build());

        JSONObject r = result(phone.run("Wipe", new JSONObject().put("status", 20)));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1462", r.getString("oprnResultCode"));
        assertFalse(photo.exists());

        r = result(phone.run("FactoryReset", new JSONObject()));
        assertEquals("1200", r.getString("oprnResultCode"));
        Intent reset = phone.awaitBroadcast("android.intent.action.MASTER_CLEAR");
        assertEquals("Fmm.RemoteWipeOut", reset.getStringExtra("android.intent.extra.REASON"));
    }

    /** GetMyLocation takes a fix from the location manager and reports it. */
    @Test
    public void locateReportsTheFix() throws Exception {
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        phone.onLocationRequest = () -> shadowOf(lm).simulateLocation(fix());
        JSONObject r = result(phone.run("GetMyLocation", new JSONObject()));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(37.5665, r.getJSONObject("data").getDouble("latitude"), 1e-6);
        assertEquals(126.978, r.getJSONObject("data").getDouble("longitude"), 1e-6);
        assertEquals(12, r.getJSONObject("data").getInt("horizontalUncertainty"));
    }

    /** TrackingLocStart stores the request and raises the tracking alert; TrackingLocStop ends it. */
    @Test
    public void trackingStartsAndStops() throws Exception {
        JSONObject request = new JSONObject().put("trackingStopMaxCount", 3).put("interval", 5).put("upsYn", "Y");
        JSONObject r = result(phone.run("TrackingLocStart", new JSONObject().put("operationData", request.toString())));
        assertEquals("2100", r.getString("oprnStatusCode"));
        assertEquals(r.getString("requestId"), PrefUtil.getStringPreference(phone.app, "TrackReqID", false));
        assertEquals("300000", PrefUtil.getStringPreference(phone.app, "TrackInterval", false));
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("tracking notice", shadowOf(nm).getNotification(1012));
        // the tracking alert (9) sends the fix
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        phone.onLocationRequest = () -> shadowOf(lm).simulateLocation(fix());
        SignedRequest track = phone.await("/v2/sdm/engine/updateResult/track", true);
        assertNotNull("track alert", track);
        JSONObject alert = track.payload.getJSONArray("alerts").getJSONObject(0).getJSONObject("data");
        assertEquals(r.getString("requestId"), alert.getString("requestId"));
        assertEquals("37.5665", alert.getJSONArray("locationData").getJSONObject(0).getString("latitude"));
        // and the next report is armed for the interval
        AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        phone.await("next report armed", () -> shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
                && "com.samsung.android.fme.FME_TRACKING_START_ACTION".equals(shadowOf(a.operation).getSavedIntent().getAction())));

        r = result(phone.run("TrackingLocStop", new JSONObject()));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("", PrefUtil.getStringPreference(phone.app, "TrackReqID", false));
        assertNull(shadowOf(nm).getNotification(1012));
    }

    /** RemoteControl off turns the master switch off and tells the app's receivers. */
    @Test
    public void remoteControlOffTurnsTheSwitchOff() throws Exception {
        JSONObject r = result(phone.run("RemoteControl", new JSONObject().put("state", "off")));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(0, Settings.System.getInt(phone.app.getContentResolver(), "remote_control", -1));
        assertNotNull(phone.broadcast("android.settings.remotecontrol_off"));
    }

    /** The power-mode app (another app): psm_turn_on switches the minimal battery mode on, or refuses (1003). */
    public static class PowerModeApp extends ContentProvider {
        static boolean refuse;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            if ("psm_turn_on".equals(method)) {
                reply.putBoolean("result", !refuse);
                reply.putInt("error_id", refuse ? 1003 : -1);
                if (!refuse) {
                    Settings.System.putInt(getContext().getContentResolver(), "minimal_battery_use", 1);
                }
            }
            return reply;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** UltraPowerSaving asks the power-mode app to turn the mode on; with the mode on and a network, 1200. */
    @Test
    public void ultraPowerSavingTurnsTheModeOn() throws Exception {
        PowerModeApp.refuse = false;
        Robolectric.setupContentProvider(PowerModeApp.class, "com.samsung.android.sm.dcapi");
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        phone.onNetworkCallback = () -> shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(ShadowNetwork.newInstance(1)));
        JSONObject r = result(phone.run("UltraPowerSaving", new JSONObject()));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals("Y", r.getJSONObject("data").getString("state"));
        assertEquals(1, Settings.System.getInt(phone.app.getContentResolver(), "minimal_battery_use", 0));
    }

    /** ReactivationLock then UnReactivationLock go through the account app, which sets the device's flag. */
    @Test
    public void reactivationLockIsSetAndClearedThroughTheAccountApp() throws Exception {
        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        JSONObject r = result(phone.run("ReactivationLock", new JSONObject()));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(1, Settings.Global.getInt(phone.app.getContentResolver(), "reactive_flag_0"));
        r = result(phone.run("UnReactivationLock", new JSONObject()));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(0, Settings.Global.getInt(phone.app.getContentResolver(), "reactive_flag_0"));
    }

    /** A triggered lock (flag 2) is turned off through the user server's session exchange (getcmddata as JSON). */
    @Test
    public void triggeredReactivationLockIsClearedThroughTheServer() throws Exception {
        ShadowSystemProperties.override("ro.security.reactive.support", "1");
        Settings.Global.putInt(phone.app.getContentResolver(), "reactive_flag_0", 2);
        JSONObject r = result(phone.run("UnReactivationLock", new JSONObject()));
        assertEquals("2800", r.getString("oprnStatusCode"));
        assertEquals("1200", r.getString("oprnResultCode"));
        assertEquals(Boolean.FALSE, phone.server.reactivationLocks.get(Phone.IMEI));
        assertEquals(0, Settings.Global.getInt(phone.app.getContentResolver(), "reactive_flag_0"));
    }

    /** OnlineBeaconing hands the advertising request to the finding service. */
    @Test
    public void onlineBeaconingStartsAdvertising() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        JSONObject r = result(phone.run("OnlineBeaconing", new JSONObject().put("interval", "60000")
                .put("advtInterval", "1000").put("findingId", "F1")));
        assertEquals("1200", r.getString("oprnResultCode"));
        Intent advertise = phone.started.stream().filter(i -> "startOnlineAdvertising".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(advertise);
        assertEquals("60000", advertise.getStringExtra("timeoutMillis"));
        assertEquals("F1", advertise.getStringExtra("findingId"));
    }
}
