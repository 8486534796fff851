package app.mcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import account.AccountManager2;
import app.ble.BleBasicManager;
import app.ble.BleManager;
import app.policy.BleScanUtil;
import core.McfContext;
import mcf.McfManager;
import mcf.support.McfFeatureChecker;

import com.samsung.android.fme.elvevio.ElveVioService;
import com.samsung.android.fme.plugin.FmeSupportFindingService;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.mcfserver.McfServiceStandIn;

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
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.NoNativeLibrary;
import server.TestDevice;

/**
 * BLE, UWB and messaging through the vendor MCF service (scan, advertising, ring over MCF, sendStatusMcf): the service is the
 * stand-in McfServiceStandIn, bound for com.samsung.android.mcfserver/.McfService.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class)
public class McfJobsTest {
    private static final String PEER = "AA:BB:CC:DD:EE:05";
    private static final ComponentName COMPONENT = new ComponentName("com.samsung.android.mcfserver", "com.samsung.android.mcfserver.McfService");
    private Application app;
    private McfServiceStandIn mcf;

    /** The process singletons that keep the MCF binding of another test's application. */
    @After
    public void forgetMcf() {
        McfManager.instance = null;
        McfContext.instance = null;
        BleManager.instance = null;
        BleBasicManager.instance = null;
        AccountManager2.instance = null;
        McfFeatureChecker.bleSupportState = 0;
        McfFeatureChecker.uwbSupportState = 0;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        forgetMcf();
        // a device with the MCF framework on a platform that has BLE, UWB and messaging through it
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_MCF_SUPPORT_FRAMEWORK", "true");
        ShadowSystemProperties.override("ro.build.version.sep", "130000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        installMcfServer(100100064L);
        mcf = new McfServiceStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.mcfserver.MCF").setComponent(COMPONENT), COMPONENT, mcf);
    }

    private void installMcfServer(long version) {
        PackageInfo server = new PackageInfo();
        server.packageName = "com.samsung.android.mcfserver";
        server.setLongVersionCode(version);
        shadowOf(app.getPackageManager()).installPackage(server);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        TestDevice.idleUntil(what, 10000, done);
    }

    /** The phone's own messaging server is open on the MCF service (as lost mode opens it), a peer connected. */
    private void openServerWithPeer() throws Exception {
        AccountVO account = new AccountVO();
        account.setDeviceId("IMEI-1");
        account.setUserId("user-1");
        AccountManager2.getInstance(app).setAccountInfo(account);
        BleManager.getInstance(app).openGattServer(app, "AAECAwQFBgcICQoLDA0ODw==");
        await("messaging server open", () -> mcf.messageServer != null);
        mcf.connectPeer("peer-5", PEER, "Watch");
    }

    private Bundle awaitSent(String key) throws InterruptedException {
        Bundle sent = TestDevice.idleFor(10000, () -> mcf.received.stream()
                .filter(b -> b.getString("contents", "").contains("\"" + key + "\"")).findFirst().orElse(null));
        assertNotNull("sent " + key, sent);
        return sent;
    }

    /** The offline-finding helper service, with offline finding on, location on and the battery well charged. */
    private ElveVioService helper() throws Exception {
        NoNativeLibrary.useKeystoreStandIn();
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", "user-1").put("deviceId", "IMEI-1")
                .put("mcc", "450").put("cntCode", "KOR").toString());
        return Robolectric.buildService(ElveVioService.class).create().get();
    }

    /** MCF scan: the helper's offline-finding scan runs on the MCF scanner; a lost phone it finds is kept and reported. */
    @Test
    public void helperScanRunsThroughMcf() throws Exception {
        ElveVioService helper = helper();
        helper.onStartCommand(new Intent("com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION"), 0, 1);
        await("scan on the MCF service", () -> !mcf.scans.isEmpty());

        // a lost phone's advertisement: service data [0, privacy id(12), region << 4, 0] under 0xFD69
        byte[] rec = {2, 1, 6, 3, 3, 0x69, (byte) 0xFD, 3 + 15, 0x16, 0x69, (byte) 0xFD, 0, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 0x50, 0};
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, rec));
        mcf.addDevice(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("22:33:44:55:66:77"), record, -60, 0L));
        Intent[] report = new Intent[1];
        await("report asked", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && "com.samsung.android.fme.FME_LOC_REPORT_CNT_ACTION".equals(next.getAction())) {
                report[0] = next;
            }
            return report[0] != null;
        });
        assertEquals(ElveVioService.class.getName(), report[0].getComponent().getClassName());
    }

    /** Rule: airplane mode stops all BLE work, the helper's scan on the MCF service with it (and starts no ranging). */
    @Test
    public void airplaneModeStopsTheMcfScan() throws Exception {
        ElveVioService helper = helper();
        helper.onStartCommand(new Intent("com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION"), 0, 1);
        await("scan on the MCF service", () -> !mcf.scans.isEmpty());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        helper.onStartCommand(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED), 0, 2);
        await("scan stopped", () -> mcf.scans.isEmpty());
        assertTrue(mcf.ranging.isEmpty());
    }

    /** MCF advertise: lost mode advertises the privacy id through the MCF advertiser and opens the messaging server. */
    @Test
    public void lostModeAdvertisesThroughMcf() throws Exception {
        JSONObject config = new JSONObject().put("secretKey", "AAECAwQFBgcICQoLDA0ODw==")
                .put("iv", "AAECAwQFBgcICQoLDA0ODw==").put("privacyIdPoolSize", 20);
        FmmDeviceInfo.getInstance().saveValue(7, app, new JSONObject().put("privateIdConfig", config).toString());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ElveVioService helper = helper();
        helper.onStartCommand(new Intent("com.samsung.android.fme.LOST_MODE_ACTION"), 0, 1);
        await("advertising on the MCF service", () -> !mcf.advertised().isEmpty());
        byte[] lost = mcf.advertised().get(0);
        // [0, privacy id(12), flags, 0], the id one of the register reply's pool
        assertEquals(15, lost.length);
        boolean inPool = false;
        for (int seq = 0; seq < 20; seq++) {
            inPool |= Arrays.equals(Arrays.copyOfRange(lost, 1, 13), OfflinePolicyManager.createPrivacyId(
                    Base64.decode(config.getString("secretKey"), Base64.NO_WRAP), Base64.decode(config.getString("iv"), Base64.NO_WRAP), seq));
        }
        assertTrue(inPool);
        assertEquals(BleScanUtil.findServiceUuid.toString(), mcf.advertisements.values().iterator().next().getString("AdvSvcUuid"));
        // finders may talk to the lost phone: its messaging server is open
        await("messaging server open", () -> mcf.messageServer != null);

        // the helper stops (as it does when offline finding is turned off): lost mode ends with it
        helper.onDestroy();
        await("advertising stopped", () -> mcf.advertisements.isEmpty());
        await("messaging server closed", () -> mcf.messageServer == null);
    }

    /** Rule: a request made while the MCF service is away binds it again and runs once it is back. */
    @Test
    public void requestWhileServiceAwayRunsOnceItIsBack() throws Exception {
        McfManager manager = McfManager.getInstance(app);
        await("connected", () -> manager.ready);
        McfContext.instance.serviceConnection.onServiceDisconnected(COMPONENT);
        shadowOf(Looper.getMainLooper()).idle();
        manager.startAdvertising(app, new byte[15], new AdvertiseCallback() { }, 1, 990, 0);
        assertTrue(mcf.advertisements.isEmpty());
        await("advertised once back", () -> !mcf.advertised().isEmpty());
    }

    /** Ring over MCF: a connected peer's "start ring" rings the phone, and the answer goes back to that peer. */
    @Test
    public void peerRingsThePhoneOverMcf() throws Exception {
        openServerWithPeer();
        assertTrue(mcf.peerSends(PEER, new JSONObject().put("O", "SR").put("ID", "peer-5").toString()));

        Intent[] ring = new Intent[1];
        await("ring started", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.hasExtra("mcfDevice")) {
                ring[0] = next;
            }
            return ring[0] != null;
        });
        assertEquals("start", ring[0].getStringExtra("status"));
        assertEquals("peer-5", ring[0].getStringExtra("mcfDevice"));
        Bundle answer = awaitSent("R");
        assertEquals(PEER, answer.getString("deviceAddr"));
        JSONObject contents = new JSONObject(answer.getString("contents"));
        assertEquals("SR", contents.getString("O"));
        assertEquals("Y", contents.getString("R"));
        // delivered: nothing stays pending for a resend
        await("nothing pending", () -> McfManager.instance.pendingMessages.isEmpty());
    }

    /** sendStatusMcf: the ring's end is told to the peer that asked for it ({"RS":"F"}). */
    @Test
    public void ringEndIsToldToThePeer() throws Exception {
        openServerWithPeer();
        Robolectric.buildService(FmeSupportFindingService.class).create().get()
                .onStartCommand(new Intent("sendStatusMcf").putExtra("target", "peer-5"), 0, 1);
        Bundle status = awaitSent("RS");
        assertEquals(PEER, status.getString("deviceAddr"));
        assertEquals("F", new JSONObject(status.getString("contents")).getString("RS"));
    }

    /** UWB: a peer's "SU" starts UWB ranging on the MCF service and its "FU" stops it. */
    @Test
    public void peerStartsAndStopsUwbRanging() throws Exception {
        openServerWithPeer();
        mcf.peerSends(PEER, new JSONObject().put("O", "SU").put("ID", "peer-5").toString());
        await("ranging", () -> !mcf.ranging.isEmpty());
        assertEquals(Integer.valueOf(17), mcf.ranging.values().iterator().next());
        mcf.peerSends(PEER, new JSONObject().put("O", "FU").put("ID", "peer-5").toString());
        await("ranging stopped", () -> mcf.ranging.isEmpty());
    }

    /** Rule: an MCF server older than 100100064 is not bound; the scan waits queued and nothing reaches it. */
    @Test
    public void tooOldMcfServerIsNotBound() throws Exception {
        installMcfServer(100100060L);
        assertTrue(BleManager.getInstance(app).startScan(app, new ScanCallback() { }, 10, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, McfManager.instance.pendingTasks.size());
        assertTrue(mcf.scans.isEmpty());
        assertNull(McfContext.instance);
    }
}
