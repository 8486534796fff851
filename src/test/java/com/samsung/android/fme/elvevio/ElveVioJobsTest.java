package com.samsung.android.fme.elvevio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.location.Location;
import android.os.BatteryManager;
import android.location.LocationManager;
import org.robolectric.util.ReflectionHelpers;
import android.accounts.Account;
import android.accounts.AccountManager;
import activity.result.ActivityResultLifecycleObserver;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fme.plugin.FmeSupportFindingService;
import java.io.File;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.app.AlarmManager;
import android.util.Base64;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.TrackerAuthManager;
import com.samsung.android.fmm.common.vo.PolicyVO;
import app.json.JsonMapper;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import android.os.Looper;
import android.provider.Settings;

import app.ble.BleBasicManager;
import app.lba.DeviceRegisterTask;
import app.ble.HelperLocationReporter;
import app.device.store.DeviceStore;
import com.samsung.android.fmm.common.vo.CFDevice;
import app.tag.TagHandler;
import account.AccountManager2;
import account.AccountUtil;
import app.ble.BleManager;

import server.NoNativeLibrary;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;
import registry.BleDeviceRegistry;
import server.SignedRequest;
import server.TestDevice;
import app.compat.CompatUtils;
import com.samsung.android.fmm.common.vo.CFKeyPairForRequest;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline finding as the device runs it: the config service's registration actions against the local server
 * stand-in, the helper service's scan and report, lost-mode advertising, the screens and the migration backup.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class ElveVioJobsTest {
    private Application app;
    private AppServer server;
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        NoNativeLibrary.useKeystoreStandIn();
        // a device the app supports (the global menu structure)
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        BleManager.instance = null;
        BleBasicManager.instance = null;
        AccountManager2.instance = null;
        TagHandler.instance = null;
        OfflinePolicyManager.instance = null;
        TrackerAuthManager.instance = null;
        ReflectionHelpers.setStaticField(BleDeviceRegistry.class, "store", null);
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", "user-1").put("deviceId", "IMEI-1")
                .put("mcc", "450").put("cntCode", "KOR").toString());
        // the installed app's version (the requests carry it)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.3.05.12";
        server = new AppServer();
        server.point(app);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"FME_DVCE_REG_RESULT", "FME_DVCE_UNREG_RESULT", "DVCE_REG_KEYPAIR_RESULT", "DVCE_UNREG_KEYPAIR_RESULT"}) {
            filter.addAction("com.samsung.android.fme." + action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Intent await(String action) throws Exception {
        return TestDevice.idleFor(15000, () -> results.stream().filter(got -> got.getAction().endsWith(action)).findFirst().orElse(null));
    }

    private void config(Intent intent) {
        intent.setClassName(app, ElveVioConfigService.class.getName());
        Robolectric.buildIntentService(ElveVioConfigService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void registerForOfflineFinding() throws Exception {
        // the user turned offline finding on
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        config(new Intent("com.samsung.android.fme.DVCE_REG_ACTION"));
        Intent result = await("FME_DVCE_REG_RESULT");
        assertTrue(result.getBooleanExtra("result", false));
        JSONObject node = server.nodes.get("IMEI-1");
        assertEquals("user-1", node.getString("userId"));
        assertEquals("N", node.getString("e2eFlag"));
        assertEquals("mobile", node.getString("deviceType"));
        assertFalse(node.getString("secretKey").isEmpty());
        // the register reply is kept: the lost-mode privacy ids come from its privateIdConfig
        JSONObject saved = new JSONObject(FmmDeviceInfo.getInstance().getValue(app, 7));
        assertEquals(20, saved.getJSONObject("privateIdConfig").getInt("privacyIdPoolSize"));
        Intent helper = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION", helper.getAction());
        assertEquals(ElveVioService.class.getName(), helper.getComponent().getClassName());

        results.clear();
        config(new Intent("com.samsung.android.fme.DVCE_UNREG_ACTION"));
        assertTrue(await("FME_DVCE_UNREG_RESULT").getBooleanExtra("result", false));
        assertFalse(server.nodes.containsKey("IMEI-1"));
    }

    @Test
    public void ringTargetMovesToThisDevice() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Settings.Global.putString(app.getContentResolver(), "device_name", "Kim's phone");
        // the account app's token came for a restored backup's ring target (AccountRequestHandler's request)
        config(new Intent("CHANGE_RING_TARGET_REQUEST").putExtra("curDvcId", "IMEI-1").putExtra("preDvcId", "IMEI-0")
                .putExtra("region", 10).putExtra("accessToken", "token-1"));
        JSONObject ring = TestDevice.idleFor(10000, () -> {
            synchronized (server) {
                return server.buttonOptions.get("token-1");
            }
        });
        assertNotNull("no button options", ring);
        assertEquals("IMEI-0", ring.getString("preTargetId"));
        assertEquals("IMEI-1", ring.getString("targetId"));
        assertEquals("Kim's phone", ring.getString("targetName"));
        assertTrue(ring.getBoolean("enabled"));
        // the reply reaches the task's handler, which logs the outcome
        TestDevice.idleUntil("ring target change logged", 5000,
                () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Ring target change request success")));
    }

    @Test
    public void registrationRefusedOrFailing() throws Exception {
        // offline finding off: no request, failure code 6
        config(new Intent("com.samsung.android.fme.DVCE_REG_ACTION"));
        Intent off = await("FME_DVCE_REG_RESULT");
        assertFalse(off.getBooleanExtra("result", true));
        assertEquals(6, off.getIntExtra("resultCode", 0));
        // not registered: the server refuses the unregister
        results.clear();
        config(new Intent("com.samsung.android.fme.DVCE_UNREG_ACTION"));
        assertFalse(await("FME_DVCE_UNREG_RESULT").getBooleanExtra("result", true));
        // no account: nothing runs
        PrefUtil.setPref(app, false, "pref_acc_info", "");
        results.clear();
        config(new Intent("com.samsung.android.fme.DVCE_REG_ACTION"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertTrue(server.received.stream().noneMatch(r -> r.path.endsWith("find/on")));
    }

    /** A register reply without its privateIdConfig is a failed registration: offline finding is turned off. */
    @Test
    public void registerReplyWithoutConfigFails() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        new DeviceRegisterTask(app, AccountManager2.getInstance(app).getAccountInfo(), TagHandler.getCFKeyManager(app))
                .handleRegisterResponse(new JSONObject().put("responseCode", 200), true);
        Intent result = await("FME_DVCE_REG_RESULT");
        assertFalse(result.getBooleanExtra("result", true));
        assertEquals(6, result.getIntExtra("resultCode", 0));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "fmm_community_finding", -1));
    }

    @Test
    public void registrationRelays() throws Exception {
        // the account app turned the option on: the helper service only notes it
        app.sendBroadcast(new Intent("com.samsung.android.fme.CF_OPTION_TURN_ON").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent relayed = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.fme.DVCE_REG_ACTION", relayed.getAction());
        helper(relayed.getAction());
        assertEquals("On", app.getSharedPreferences("fme_registry", Context.MODE_PRIVATE).getString("value_4", null));
        assertNull(shadowOf(app).getNextStartedService());
        // the app or the companion asks: the request goes on to the config service
        Intent fromApp = new Intent("com.samsung.android.fme.DVCE_REG_ACTION").setClassName(app, ElveVioService.class.getName())
                .putExtra("src", "stf");
        helperService.onStartCommand(fromApp, 0, ++startId);
        assertEquals(ElveVioConfigService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void endToEndKeys() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        // a PIN: the key pair is made from PIN + user id and its public half registered
        config(new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_ACTION").putExtra("pin", "1234"));
        Intent registered = await("DVCE_REG_KEYPAIR_RESULT");
        assertTrue(registered.getBooleanExtra("result", false));
        JSONObject keys = server.e2eeKeys.get("IMEI-1");
        assertTrue(keys.getString("privateKey").endsWith("_v2"));
        assertFalse(keys.getString("publicKey").isEmpty());

        // the key check finds it and turns end-to-end mode on
        results.clear();
        config(new Intent("com.samsung.android.fme.USER_KEY_CHECK_ACTION"));
        assertTrue(await("DVCE_REG_KEYPAIR_RESULT").getBooleanExtra("result", false));
        assertEquals(1, FmmSettingUtil.getElveVioE2e(app));

        results.clear();
        config(new Intent("com.samsung.android.fme.FME_DVCE_KEY_UNREG_ACTION"));
        assertTrue(await("DVCE_UNREG_KEYPAIR_RESULT").getBooleanExtra("result", false));
        assertFalse(server.e2eeKeys.containsKey("IMEI-1"));

        // no key on the server any more: the check opens the key setup screen
        config(new Intent("com.samsung.android.fme.USER_KEY_CHECK_ACTION"));
        Intent setup = TestDevice.idleFor(10000, () -> shadowOf(app).getNextStartedActivity());
        assertEquals("com.samsung.android.fmm.settings.elvevio.ElveVioSetUpActivity", setup.getComponent().getClassName());
    }

    @Test
    public void offlineFindingScreenTurnsItOn() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        ElveVioMainActivity screen = Robolectric.buildActivity(ElveVioMainActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertFalse(screen.switchBar.isChecked());
        // not agreed yet: the switch asks for the consent first
        screen.switchBar.getSwitch().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent consent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.samsung.android.fme.service.ElveVioDialog", consent.getComponent().getClassName());
        // agreed: the switch registers the device for offline finding
        FmmDeviceInfo.getInstance().saveValue(10, app, "Y");
        screen.switchBar.getSwitch().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.samsung.android.fme.DVCE_REG_ACTION", started.getAction());
        assertEquals(ElveVioConfigService.class.getName(), started.getComponent().getClassName());
        assertEquals("fmm", started.getStringExtra("src"));
        // the registration result turns the switch on
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_DVCE_REG_RESULT").setPackage(app.getPackageName()).putExtra("result", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.switchBar.isChecked());
    }

    /** A result kept in the screen's saved state reaches the callback at start as the contract's result. */
    @Test
    public void restoredResultReachesTheCallbackAsTheContractsResult() {
        ElveVioMainActivity screen = Robolectric.buildActivity(ElveVioMainActivity.class).setup().get();
        Intent data = new Intent("done");
        screen.activityResultRegistry.pendingResultBundle.putParcelable("activity_rq#5", new activity.result.ActivityResult(-1, data));
        List<Object> delivered = new ArrayList<>();
        new ActivityResultLifecycleObserver(screen.activityResultRegistry, "activity_rq#5", delivered::add,
                new ActivityResultContracts.StartActivityForResult()).onStateChanged(screen, Lifecycle.Event.ON_START);
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) delivered.get(0);
        assertEquals(-1, result.getResultCode());
        assertEquals(data, result.getData());
    }

    /** The helper's scan started, with offline finding on, location on at a GPS fix, and the battery well charged. */
    private ScanCallback helperScan() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        helper("com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION");
        ScanCallback scan = TestDevice.idleFor(5000, () -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks().stream().reduce((first, last) -> last).orElse(null));
        assertNotNull("no helper scan", scan);
        return scan;
    }

    /** The helper hears this advertisement (service uuid 0xFD69 phones, 0xFD5A tags) from a device 60 dB away. */
    private static void hear(ScanCallback scan, int uuid, byte[] serviceData) {
        byte[] rec = new byte[11 + serviceData.length];
        byte[] head = {2, 1, 6, 3, 3, (byte) uuid, (byte) 0xFD, (byte) (3 + serviceData.length), 0x16, (byte) uuid, (byte) 0xFD};
        System.arraycopy(head, 0, rec, 0, head.length);
        System.arraycopy(serviceData, 0, rec, 11, serviceData.length);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ReflectionHelpers.ClassParameter.from(byte[].class, rec));
        scan.onScanResult(1, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("22:33:44:55:66:77"), record, -60, 0L));
    }

    /** Runs the helper at the GPS fix (37.5665, 126.978) until the server received a request to this path, and returns it. */
    private SignedRequest awaitHelperReport(String path) throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = TestDevice.fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978, 10f);
        for (int i = 0; i < 300 && server.received.stream().noneMatch(r -> r.path.equals(path)); i++) {
            Thread.sleep(50);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idle();
            pumpHelper();
        }
        return server.received.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
    }

    @Test
    public void helperScansAndReportsALostPhone() throws Exception {
        ScanCallback scan = helperScan();
        // a lost phone in end-to-end mode advertises [0, privacy id(12), region << 4 | e2e << 3, 0]; its owner
        // registered a key pair made from the PIN and the user id, and the server ties the advertisement to it
        byte[] serviceData = {0, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 0x58, 0};
        CFKeyPairForRequest ownerKeys = TagHandler.getCFKeyManager(app).generateKeyPairRequest("1234owner-1");
        server.e2eeKeys.put("LOST-1", new JSONObject().put("publicKey", ownerKeys.getPublicKey()));
        server.announce(Base64.encodeToString(serviceData, Base64.NO_WRAP), "LOST-1");
        hear(scan, 0x69, serviceData);
        // the phone's own position, as GPS reports it while the helper asks
        SignedRequest report = awaitHelperReport("/fmm/v2/loc/of/node/locations");
        assertNotNull("no location report", report);
        assertTrue(report.signatureValid);
        JSONObject found = report.payload.getJSONArray("locationList").getJSONObject(0);
        assertEquals("CQgHBgUEAwIBAAEC", found.getString("privateId"));
        assertTrue(found.getBoolean("encrypted"));
        assertEquals(-60, found.getJSONObject("geolocation").getInt("rssi"));
        // only the owner opens the position: the private key under PIN + user id
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, CompatUtils.createAesKey("1234owner-1"), new IvParameterSpec(Base64.decode(ownerKeys.getIv(), Base64.NO_WRAP)));
        byte[] ownerPrivate = aes.doFinal(Base64.decode(ownerKeys.getPrivateKey().split("_")[0], Base64.NO_WRAP));
        byte[] latitude = TagHandler.getCFKeyManager(app).decryptWithPrivateKey(found.getJSONObject("geolocation").getString("latitude"), ownerPrivate);
        assertEquals("37.5665", new String(latitude, StandardCharsets.UTF_8));
        // the helper's own position goes out rounded
        assertEquals(37.57, report.payload.getJSONObject("findNode").getDouble("latitude"), 0.0001);
    }

    /** Before the helper scans, the devices kept longer than the device expire time are dropped: phones as well as tags. */
    @Test
    public void helperScanDropsExpiredDevices() throws Exception {
        PrefUtil.setPref(app, false, "of_prop_dvc_expire_time", "1");
        // the device store is a process singleton opened in an earlier test's data dir
        db.helpers.LocalStoreDbHelper.cachedInstance = null;
        DeviceStore.instance = null;
        DeviceStore store = DeviceStore.getInstance(app);
        for (String type : new String[]{"Mobile", "TAG"}) {
            CFDevice heard = new CFDevice();
            heard.setPrivId(type);
            heard.setType(type);
            heard.setHopCnt(1); // reported, so it is not dropped as a device never reported
            assertTrue(store.insertDevice(heard) > -1L);
        }
        assertEquals(2, store.countDevices());
        Thread.sleep(10);
        helperScan();
        assertEquals(0, store.countDevices());
    }

    /** The helper's own location report; the server holds a newer config for this node, which the app then fetches and keeps. */
    @Test
    public void helperReportBringsTheNewerConfig() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        config(new Intent("com.samsung.android.fme.DVCE_REG_ACTION"));
        assertTrue(await("FME_DVCE_REG_RESULT").getBooleanExtra("result", false));
        server.setConfig("IMEI-1", new JSONObject().put("secretKey", "AAECAwQFBgcICQoLDA0ODw==")
                .put("iv", "Dw4NDAsKCQgHBgUEAwIBAA==").put("privacyIdPoolSize", 30));
        // the report HelperLocationReporter sends once its time slots are filled
        org.json.JSONArray slots = new org.json.JSONArray().put(new JSONObject().put("gpsUtcDt", "20261216120000")
                .put("latitude", "37.57").put("longitude", "126.98").put("accuracy", "10").put("method", "gps")
                .put("timeline", 0).put("gpsFlag", "Y"));
        Intent report = new Intent("com.samsung.android.fme.FME_HELPER_LOC_REPORT_ACTION").setClassName(app, ElveVioService.class.getName())
                .putExtra("helperLocationVO", HelperLocationReporter.buildLocationVO(app, slots));
        // the reporter's cycle began a second ago (key 17), and its report time (key 18) has passed
        String cycle = String.valueOf(System.currentTimeMillis() - 1000);
        FmmDeviceInfo.getInstance().saveValue(17, app, cycle);
        FmmDeviceInfo.getInstance().saveValue(18, app, cycle);
        helper("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
        helperService.onStartCommand(report, 0, ++startId);
        TestDevice.idleUntil("newer config kept", 15000, () -> {
            try {
                return new JSONObject(FmmDeviceInfo.getInstance().getValue(app, 7)).getJSONObject("privateIdConfig").getInt("privacyIdPoolSize") == 30;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/fmm/v2/loc/of/node/helper")));
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/v1/kms/cf/device/getConfig")));
        // once sent, the report is not due again before the cycle ends, so the reporter does not send it a second time
        assertTrue("report due again at " + FmmDeviceInfo.getInstance().getValue(app, 18),
                Long.parseLong(FmmDeviceInfo.getInstance().getValue(app, 18)) > System.currentTimeMillis());
    }

    /** The helper's own position is kept with a decimal point, also where the phone's language writes a decimal comma. */
    @Test
    public void helperPositionKeepsTheDecimalPoint() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            JSONObject slot = new HelperLocationReporter(app, null).locationToJson(TestDevice.fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978, 10f));
            assertEquals("37.57", slot.getString("latitude"));
            assertEquals("126.98", slot.getString("longitude"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** The consent dialog outside Korea reads the consent service's config, then its privacy notice for the region and language. */
    @Test
    public void consentDialogGetsItsPrivacyNotice() throws Exception {
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", "user-1").put("deviceId", "IMEI-1")
                .put("mcc", "262").put("cntCode", "DEU").toString());
        server.addNotice("PN", AccountUtil.getIsoCountryCode(app), "eng", "https://notice.example/pn/deu");
        // no config held: the config is refused and the dialog falls back to the terms page, asking no notice
        com.samsung.android.fme.service.ElveVioDialog refused = Robolectric.buildActivity(com.samsung.android.fme.service.ElveVioDialog.class).setup().get();
        String terms = AccountUtil.buildTermsUrl(app, FmmSettingUtil.getDeviceLanguageIso3(app));
        TestDevice.idleUntil("terms url", 10000, () -> terms.equals(refused.cmsPnUrl));
        assertTrue(server.received.stream().noneMatch(r -> r.path.equals("/v1/consent")));
        server.setConsentConfig("YOUR_CONFIG_ID", 3600);
        long before = System.currentTimeMillis();
        com.samsung.android.fme.service.ElveVioDialog dialog = Robolectric.buildActivity(com.samsung.android.fme.service.ElveVioDialog.class).setup().get();
        TestDevice.idleUntil("notice url", 10000, () -> "https://notice.example/pn/deu".equals(dialog.cmsPnUrl));
        // the notice is cached until the config's checkPeriod from now
        long deadline = Long.parseLong(PrefUtil.getString(app, "CMS_CACHE_DEAD_LINE", false));
        assertTrue(deadline >= before + 3600_000L && deadline <= System.currentTimeMillis() + 3600_000L);
        assertEquals("https://notice.example/pn/deu", PrefUtil.getStringPref(app, "CMS_PN_URL", false));
        // a GDPR account: the notice text below the agreement links to that notice
        assertTrue(AccountUtil.isGdprDevice(app));
        android.widget.TextView notice = dialog.dialogView.findViewById(com.samsung.android.fmm.R.id.of_fing_pp_text_ept);
        CharSequence text = notice.getText();
        assertTrue("no link in \"" + text + "\"", text instanceof android.text.Spanned);
        android.text.style.URLSpan[] links = ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://notice.example/pn/deu", links[0].getURL());
    }

    /** A minor's Korean account (age 10) that agrees in the consent dialog is sent on to the user verification. */
    @Test
    public void consentOfAKoreanMinorOpensTheUserVerification() throws Exception {
        String birthday = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ENGLISH).format(new java.util.Date(System.currentTimeMillis() - 10L * 365 * 24 * 3600_000L));
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", "user-1").put("deviceId", "IMEI-1")
                .put("mcc", "450").put("cntCode", "KOR").put("birthday", birthday).toString());
        com.samsung.android.fme.service.ElveVioDialog dialog = Robolectric.buildActivity(com.samsung.android.fme.service.ElveVioDialog.class).setup().get();
        dialog.checkAll.performClick();
        dialog.dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertNotNull("no verification started", verify);
        assertEquals("com.samsung.android.fmm.application.UserVerifyDialog", verify.getComponent().getClassName());
        assertEquals(3, verify.getIntExtra("type", 0));
        assertTrue(dialog.isFinishing());
    }

    /**
     * Tag branch of the helper report: the helper hears a lost tag with end-to-end encryption; its chaser token comes with the
     * policy the server holds for this device; it fetches the tag's key, reports the tag's position encrypted to it,
     * and the owner's lost message shows through the companion app.
     */
    @Test
    public void helperReportsALostTag() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_pub_tag_finding", 1);
        JSONObject policy = new JSONObject(new JsonMapper().toJson(PolicyVO.getDefaultPolicy("Fmm"))).put("version", "7")
                .put("obfuscation", new JSONObject().put("round", 2).put("table", new org.json.JSONArray().put("AQIDBAUGBwg=")));
        server.setPolicy(TrackerAuthManager.getInstance(app).getPublicKey(), policy);
        // version 1, separated; privacy id 1..8; vendor 11, end-to-end, battery full
        byte[] serviceData = {0x13, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, (byte) 0xBB, 0, 0, 0, 0, 0, 0, 0};
        String privacyId = Base64.encodeToString(Arrays.copyOfRange(serviceData, 4, 12), Base64.NO_WRAP);
        java.security.KeyPairGenerator ec = java.security.KeyPairGenerator.getInstance("EC");
        ec.initialize(256);
        java.security.KeyPair tagKey = ec.generateKeyPair();
        server.addTagKey(privacyId, Base64.encodeToString(tagKey.getPublic().getEncoded(), Base64.NO_WRAP));
        server.setTagLost(privacyId, new JSONObject().put("type", "TEXT").put("message", "Call Kim"));

        // heard with it: a second encrypted lost tag (privacy id 9..16) and a plain one (flag byte without the end-to-end bit)
        byte[] second = serviceData.clone(), plain = serviceData.clone();
        for (int i = 4; i < 12; i++) {
            second[i] += 8;
            plain[i] += 16;
        }
        plain[12] = (byte) 0xB3;
        server.addTagKey("CQoLDA0ODxA=", Base64.encodeToString(tagKey.getPublic().getEncoded(), Base64.NO_WRAP));
        ScanCallback scan = helperScan();
        hear(scan, 0x5A, serviceData);
        hear(scan, 0x5A, second);
        hear(scan, 0x5A, plain);
        assertNotNull("no tag report", awaitHelperReport("/chaser/geolocations"));
        List<SignedRequest> keys = server.received.stream().filter(r -> r.path.equals("/chaser/pubkeys")).collect(java.util.stream.Collectors.toList());
        assertEquals(1, keys.size());
        assertTrue(keys.get(0).query, keys.get(0).query.contains("pid=AQIDBAUGBwg=") && keys.get(0).query.contains("pid=CQoLDA0ODxA="));
        TestDevice.idleUntil("tag report kept", 5000, () -> !server.tagReports.isEmpty());
        JSONObject report = server.tagReports.get(0);
        assertEquals(3, report.getJSONArray("items").length());
        Cipher ecies = Cipher.getInstance("ECIES", new org.bouncycastle.jce.provider.BouncyCastleProvider());
        ecies.init(Cipher.DECRYPT_MODE, tagKey.getPrivate());
        String latitude = report.getJSONArray("items").getJSONObject(0).getJSONObject("geolocation").getString("latitude");
        assertEquals("37.5665", new String(ecies.doFinal(Base64.decode(latitude, Base64.NO_WRAP)), StandardCharsets.UTF_8));
        // the policy was kept: its find-node settings and version go with the report
        assertEquals("7", report.getJSONObject("findNode").getString("policyVersion"));
        assertEquals(2, OfflinePolicyManager.getInstance().getPolicy(app).getObfuscation().getRound());
        Intent lost = TestDevice.idleFor(5000, () -> {
            pumpHelper();
            return startedElsewhere.stream().filter(i -> i.getComponent() != null
                    && "com.samsung.android.oneconnect".equals(i.getComponent().getPackageName())).findFirst().orElse(null);
        });
        assertNotNull("lost message through the companion app", lost);
        assertTrue(lost.getStringExtra("arguments").contains("search-public-tag"));
    }

    /** The migration app's request: the declared receiver relays it to the finding service, which runs the task. */
    private Intent migrate(String action, File folder) throws Exception {
        Intent request = new Intent("com.samsung.android.intent.action." + action).setPackage(app.getPackageName())
                .putExtra("SAVE_PATH", folder.getAbsolutePath()).putExtra("SESSION_KEY", "session-key-1")
                .putExtra("SOURCE", "SmartSwitch").putExtra("EXPORT_SESSION_TIME", "t-1").putExtra("sa_account", "user@example.com");
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        Intent relayed = shadowOf(app).getNextStartedService();
        assertEquals("smartSwitchRequest", relayed.getAction());
        Robolectric.buildService(FmeSupportFindingService.class, relayed).create().startCommand(0, 1);
        String response = action.replace("REQUEST", "RESPONSE");
        Intent sent = TestDevice.idleFor(15000, () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(got -> got.getAction().endsWith(response)).findFirst().orElse(null));
        assertNotNull("no " + response, sent);
        assertEquals("com.sec.android.easyMover", sent.getPackage());
        return sent;
    }

    @Test
    public void backupAndRestoreForTheMigrationApp() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        Settings.System.putInt(app.getContentResolver(), "send_last_location", 1);
        File folder = new File(app.getCacheDir(), "easyMover");
        // Bluetooth on, with multi-advertising: offline finding is supported here
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);

        Intent backedUp = migrate("REQUEST_BACKUP_FMM", folder);
        assertEquals(0, backedUp.getIntExtra("ERR_CODE", -1));
        assertTrue(new File(folder, "fmmOptions").exists());

        // the new phone: nothing set yet
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 0);
        Settings.System.putInt(app.getContentResolver(), "send_last_location", 0);
        Intent restored = migrate("REQUEST_RESTORE_FMM", folder);
        assertEquals(0, restored.getIntExtra("ERR_CODE", -1));
        // the options come back: last location on, and the device registered again for offline finding
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "send_last_location"));
        assertEquals("user-1", server.nodes.get("IMEI-1").getString("userId"));
    }

    private void helper(String action) {
        Intent intent = new Intent(action).setClassName(app, ElveVioService.class.getName());
        if (helperService == null) {
            helperService = Robolectric.buildService(ElveVioService.class, intent).create().get();
        }
        helperService.onStartCommand(intent, 0, ++startId);
    }

    /** Runs the helper service on the intents the app started it with (the system would deliver them); keeps the others. */
    private void pumpHelper() {
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            if (sent.getComponent() != null && ElveVioService.class.getName().equals(sent.getComponent().getClassName())) {
                helperService.onStartCommand(sent, 0, ++startId);
            } else {
                startedElsewhere.add(sent);
            }
        }
    }

    /** Services the app started other than the helper, as pumpHelper met them. */
    private final List<Intent> startedElsewhere = new ArrayList<>();

    private ElveVioService helperService;
    private int startId;

    private AdvertiseData lastAdvertised() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
    }

    /** The service data of the next advertisement started after `before`. */
    private byte[] awaitAdvertisement(AdvertiseData before) throws Exception {
        AdvertiseData last = TestDevice.idleFor(5000, () -> lastAdvertised() != before ? lastAdvertised() : null);
        return last == null ? null : last.getServiceData().values().iterator().next();
    }

    /** Waits for the alarm the app set for this action and fires it as the system would. */
    private void fireAlarm(String action) throws Exception {
        ScheduledAlarm alarm = TestDevice.idleFor(5000, () -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> a.operation != null
                        && action.equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null));
        assertNotNull("no alarm " + action, alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isPoolId(JSONObject config, byte[] id) throws Exception {
        for (int seq = 0; seq < config.getInt("privacyIdPoolSize"); seq++) {
            if (Arrays.equals(id, OfflinePolicyManager.createPrivacyId(Base64.decode(config.getString("secretKey"), Base64.NO_WRAP),
                    Base64.decode(config.getString("iv"), Base64.NO_WRAP), seq))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lostModeAdvertisesShuffledPrivacyIds() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        // registered earlier: the reply with its privateIdConfig is kept
        JSONObject config = new JSONObject().put("secretKey", "AAECAwQFBgcICQoLDA0ODw==")
                .put("iv", "AAECAwQFBgcICQoLDA0ODw==").put("privacyIdPoolSize", 20);
        FmmDeviceInfo.getInstance().saveValue(7, app, new JSONObject().put("privateIdConfig", config).toString());
        // no network
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // the helper service starts offline: lost mode is due after the policy's interval
        helper("com.samsung.android.fme.OFFLINE_SERVICE_INIT_ACTION");
        fireAlarm("com.samsung.android.fme.LOST_MODE_ACTION");
        byte[] first = awaitAdvertisement(null);
        assertNotNull("no lost-mode advertisement", first);
        // [0, privacy id(12), region << 4 | gps << 3 | uwb << 2 | mcf << 1, 0]; the id is one of the pool's
        assertEquals(15, first.length);
        assertTrue(isPoolId(config, Arrays.copyOfRange(first, 1, 13)));
        TestDevice.idleUntil("lost-mode advertising flag", 5000, () -> "Y".equals(FmmDeviceInfo.getInstance().getProperty(app, 8)));
        assertEquals(Base64.encodeToString(Arrays.copyOfRange(first, 1, 13), Base64.NO_WRAP), FmmDeviceInfo.getInstance().getProperty(app, 14));
        // the shuffle alarm fires: another id of the pool goes out
        AdvertiseData before = lastAdvertised();
        fireAlarm("com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE");
        byte[] second = awaitAdvertisement(before);
        assertNotNull("not reshuffled", second);
        assertTrue(isPoolId(config, Arrays.copyOfRange(second, 1, 13)));

        // back online: the next shuffle advertises nothing
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        helper("com.samsung.android.fme.FME_NETWORK_ON_STATUS_ACTION");
        Thread.sleep(500);
        before = lastAdvertised();
        fireAlarm("com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE");
        assertNull(awaitAdvertisement(before));
    }
}
