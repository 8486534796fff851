package com.samsung.android.fme.plugin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Base64;

import app.ble4.BleConnection;
import com.samsung.android.fme.plugin.common.LBATrustedLocationVO;
import app.compat.CompatUtils;
import account.AccountUtil;
import app.ble.BleBasicManager;
import account.AccountManager2;
import app.ble.BleManager;
import app.tag.TagHandler;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import server.AppServer;
import server.NoNativeLibrary;
import server.SignedRequest;
import server.TestDevice;
import org.robolectric.annotation.ConscryptMode;
import findmy.ble.GattUuids;

import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finder binder interface (descriptor ...plugin.IFmeSupport) as the companion app drives it: bind
 * FmeSupportService, transact the codes with Parcels, read the reply and the callbacks it passed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class FmeSupportJobsTest {
    private static final String DESCRIPTOR = "com.samsung.android.fme.plugin.IFmeSupport";
    private Application app;
    private FmeSupportService service;
    private IBinder binder;
    private Intent onBind;

    /** A callback binder of the calling app: keeps each transaction (code, interface token, ints and strings). */
    static final class Recorder extends Binder {
        final List<Integer> codes = new ArrayList<>();
        final List<Parcel> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            Parcel copy = Parcel.obtain();
            copy.appendFrom(data, 0, data.dataSize());
            copy.setDataPosition(0);
            synchronized (this) {
                codes.add(code);
                calls.add(copy);
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a device has an android id: the finding policy hashes it into its node id
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        // the device keystore stand-in, as the app's attestation uses it
        NoNativeLibrary.useKeystoreStandIn();
        // the BLE managers are process singletons holding the adapter of an earlier test's application
        BleManager.instance = null;
        BleBasicManager.instance = null;
        AccountManager2.instance = null;
        TagHandler.instance = null;
        // the tag-alert and left-behind-alert databases are process singletons opened in an earlier test's data dir
        UnknownTagDbHandler.instance = null;
        UnknownTagDbHandler.dbHelper = null;
        db.helpers.TagAlertDbHelper.cachedInstance = null;
        LbaDbHandler.instance = null;
        db.helpers.LocalStoreDbHelper.lastInstance = null;
        PrefUtil.setPref(app, false, "pref_acc_info", new JSONObject().put("userId", "user-1").put("deviceId", "IMEI-1").toString());
        service = Robolectric.setupService(FmeSupportService.class);
        binder = service.onBind(new Intent().setClassName(app, FmeSupportService.class.getName()));
        // the first bind with no saved device name reports the name (LAWMO operation 13)
        onBind = nextStarted();
    }

    /** Writes each argument as the stub reads it; a parcelable goes behind its presence flag (0 for none). */
    @SuppressWarnings("unchecked")
    private Parcel call(int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object a : args) {
            if (a instanceof String || a == null) {
                data.writeString((String) a);
            } else if (a instanceof Integer) {
                data.writeInt((Integer) a);
            } else if (a instanceof Long) {
                data.writeLong((Long) a);
            } else if (a instanceof IBinder) {
                data.writeStrongBinder((IBinder) a);
            } else if (a instanceof Parcelable) {
                ParcelUtil.writeTypedObject(data, (Parcelable) a, 0);
            } else if (a instanceof List && !((List<?>) a).isEmpty() && ((List<?>) a).get(0) instanceof String) {
                data.writeStringList((List<String>) a);
            } else if (a instanceof List) {
                data.writeTypedList((List<Parcelable>) a);
            }
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    /** A list the stub wrote with ParcelUtil.writeTypedList: its size, then each item behind its presence flag. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> readList(Parcel reply, Parcelable.Creator<T> creator) {
        List<T> list = new ArrayList<>();
        for (int n = reply.readInt(); n > 0; n--) {
            list.add((T) ParcelUtil.readTypedObject(reply, creator));
        }
        return list;
    }

    /** A call that waits for a server reply arrives on a binder thread, not on the app's main thread. */
    private Parcel callFromBinderThread(int code, Object... args) throws Exception {
        java.util.concurrent.FutureTask<Parcel> task = new java.util.concurrent.FutureTask<>(() -> call(code, args));
        new Thread(task).start();
        TestDevice.idleFor(15000, () -> task.isDone() ? task : null);
        return task.get(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void capabilityInfoAndCompanionIds() throws Exception {
        assertEquals("com.samsung.android.fmm.LAWMO_ALERT_REQUEST", onBind.getAction());
        Parcel reply = call(1);
        assertEquals(1, reply.readInt());
        String region = reply.readString();
        assertEquals("IMEI-1", reply.readString());
        assertEquals("1", reply.readString());
        Map<String, String> options = new HashMap<>();
        for (int n = reply.readInt(); n > 0; n--) {
            options.put(reply.readString(), reply.readString());
        }
        assertNotNull(region);
        assertEquals("N", options.get("offlineSupport"));
        assertEquals("Y", options.get("WearableSupport"));
        assertEquals("Y", options.get("syncSafePlace"));

        call(21, "loc-1", "app-1");
        assertEquals("loc-1", PrefUtil.getString(app, "STFLocationId", false));
        assertEquals("app-1", PrefUtil.getString(app, "STFInstalledAppId", false));
    }

    @Test
    public void keyPairThenDecryptWithIt() throws Exception {
        Parcel reply = call(5, "svc-1");
        assertEquals(1, reply.readInt());
        KeyPairVO keys = KeyPairVO.CREATOR.createFromParcel(reply);
        assertTrue(keys.getPrivateKey().endsWith("_v2"));
        String sealed = TagHandler.getCFKeyManager(app).encryptWithPublicKey("where-1", Base64.decode(keys.getPublicKey(), Base64.NO_WRAP));

        // code 41: a _v2 key is opened with the service id plus the suffix the caller passes (the user id)
        assertEquals("where-1", call(41, "svc-1", keys.getPrivateKey(), sealed, keys.getIv(), "user-1").readString());
        assertNull(call(41, "svc-1", keys.getPrivateKey(), sealed, keys.getIv(), "user-2").readString());
        // codes 6 and 7: the caller gives the whole seed and the key without its suffix
        String bare = keys.getPrivateKey().split("_")[0];
        assertEquals("where-1", call(6, "svc-1user-1", bare, sealed, keys.getIv()).readString());
        assertArrayEquals("where-1".getBytes(StandardCharsets.UTF_8), call(7, "svc-1user-1", bare, sealed, keys.getIv()).createByteArray());
    }

    @Test
    public void nearbySearchStartsAndStopsTheFindingService() throws Exception {
        MonitoringDevice device = new MonitoringDevice("app", "loc", "tag-1", "cHJpdmF0ZQ==:1:2", "Tag", 600L, 0L, 0L);
        Recorder found = new Recorder();
        // code 28 with window and interval 0: nearby search with the policy's scan settings
        assertEquals(1, call(28, device, found, 0, 0, "{}").readInt());
        Intent start = nextStarted();
        assertEquals("startMonitoring", start.getAction());
        assertEquals(FmeSupportFindingService.class.getName(), start.getComponent().getClassName());
        MonitoringDevice sent = start.getParcelableExtra("device");
        assertEquals("tag-1", sent.getDeviceId());
        assertEquals(300L, sent.getNotiDisplayTime());
        assertEquals(180L, sent.getExtraTimeForConnecting());
        assertTrue(start.getIntExtra("window", 0) > 0);

        assertEquals(1, call(16, device, found, 50, 1000).readInt());
        assertEquals(50, nextStarted().getIntExtra("window", 0));

        assertEquals(1, call(4, device).readInt());
        assertEquals("stopMonitoring", nextStarted().getAction());
        // no device: nothing starts
        assertEquals(0, call(16, 0, found, 50, 1000).readInt());
        assertNull(nextStarted());
    }

    /** A phone advertising online find-me: [flags][16-bit uuid FD69][service data: 0x01, finding id(12), options]. */
    private static ScanRecord onlineAdvertisement(byte[] findingId) {
        byte[] rec = {2, 1, 6, 3, 3, 0x69, (byte) 0xFD, 3 + 14, 0x16, 0x69, (byte) 0xFD, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(findingId, 0, rec, 12, 12);
        return ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ReflectionHelpers.ClassParameter.from(byte[].class, rec));
    }

    @Test
    public void nearbySearchFindsTheLostPhone() throws Exception {
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.samsung.android.oneconnect";
        companion.versionName = "1.7.60.1";
        shadowOf(app.getPackageManager()).installPackage(companion);
        byte[] findingId = {5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
        MonitoringDevice lost = new MonitoringDevice("app", "loc", "phone-1", Base64.encodeToString(findingId, Base64.NO_WRAP),
                "Phone", 600L, 0L, 0L);
        Recorder found = new Recorder();
        assertEquals(1, call(28, lost, found, 0, 0, "{}").readInt());
        Intent start = nextStarted();
        Robolectric.buildService(FmeSupportFindingService.class, start).create().startCommand(0, 1);
        ScanCallback scan = TestDevice.idleFor(5000, () -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks().stream().reduce((first, last) -> last).orElse(null));
        assertNotNull("no nearby scan", scan);
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        scan.onScanResult(1, new ScanResult(phone, onlineAdvertisement(findingId), -50, 0L));
        TestDevice.idleUntil("device found", 5000, () -> !found.codes.isEmpty());
        assertEquals(List.of(1), found.codes);
        Parcel onDeviceFound = found.calls.get(0);
        onDeviceFound.enforceInterface("com.samsung.android.fme.plugin.IDeviceFindCallback");
        assertEquals(1, onDeviceFound.readInt());
        assertEquals(phone, BluetoothDevice.CREATOR.createFromParcel(onDeviceFound));
        assertEquals(Base64.encodeToString(findingId, Base64.NO_WRAP), onDeviceFound.readString());
        assertNull(onDeviceFound.readString());
        assertEquals(-50, onDeviceFound.readInt());
        // the key for a GATT session with the found device is kept by its address
        assertNotNull(service.secretKeys.get(phone.getAddress()));
        // the companion app shows the search notices: started, then found
        Intent notice = null;
        for (Intent sent = nextStarted(); sent != null; sent = nextStarted()) {
            notice = sent;
        }
        assertEquals("com.samsung.android.oneconnect", notice.getComponent().getPackageName());
        assertEquals("Phone was found nearby.", notice.getStringExtra("common_message"));
    }

    @Test
    public void findingOptionRegistersAndReportsTheResult() throws Exception {
        Recorder callback = new Recorder();
        assertEquals(1, call(8, "IMEI-1", "mobile", 7, 1, 0, callback).readInt());
        Intent started = nextStarted();
        assertEquals("com.samsung.android.fme.DVCE_REG_ACTION", started.getAction());
        assertEquals("plugin", started.getStringExtra("src"));
        // the offline-finding registration answers with its result broadcast
        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_DVCE_REG_RESULT").setPackage(app.getPackageName())
                .putExtra("result", true).putExtra("resultCode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), callback.codes);
        Parcel toggled = callback.calls.get(0);
        toggled.enforceInterface("com.samsung.android.fme.plugin.IFindingOptionSettingCallback");
        assertEquals("IMEI-1", toggled.readString());
        assertEquals(7, toggled.readInt());
        assertEquals(1, toggled.readInt());
    }

    @Test
    public void onlineFindMeAdvertising() throws Exception {
        byte[] findingId = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        String id = Base64.encodeToString(findingId, Base64.NO_WRAP);
        Intent advertise = new Intent("startOnlineAdvertising").setClassName(app, FmeSupportFindingService.class.getName())
                .putExtra("findingId", id).putExtra("advtInterval", "160").putExtra("timeoutMillis", "60000");
        Robolectric.buildService(FmeSupportFindingService.class, advertise).create().startCommand(0, 1);
        android.bluetooth.le.AdvertiseData sent = TestDevice.idleFor(10000,
                () -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData());
        assertNotNull("nothing advertised", sent);
        byte[] data = sent.getServiceData().values().iterator().next();
        assertEquals(14, data.length);
        assertEquals(1, data[0]);
        assertArrayEquals(findingId, java.util.Arrays.copyOfRange(data, 1, 13));
        // region << 4 | e2e << 3 | uwb << 2 | mcf << 1: no e2e, no uwb, no mcf here
        assertEquals(AccountUtil.getKmsDomainRegion(app) << 4, data[13]);
        // the finding id is saved just after advertising starts, on the service's thread
        TestDevice.idleUntil("finding id saved", 5000, () -> id.equals(FmmDeviceInfo.getInstance().getValue(app, 13)));
    }

    @Test
    public void gattSessionWithAFoundTag() throws Exception {
        BluetoothDevice tag = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        byte[] key = new byte[16];
        key[0] = 7;
        MonitoringDevice found = new MonitoringDevice("app", "loc", "tag-1", Base64.encodeToString(key, Base64.NO_WRAP) + ":1:2",
                "Tag", 600L, 0L, 0L);
        Recorder connection = new Recorder();
        // no key kept from a scan yet: no session
        assertEquals(0, call(9, tag, "tag", connection).readInt());
        service.storeSecretKey(tag, found);
        assertEquals(1, call(9, tag, "tag", connection).readInt());

        BleConnection session = service.gattManager.connections.get(tag);
        BluetoothGatt gatt = session.gatt;
        BluetoothGattService encryption = new BluetoothGattService(GattUuids.serviceEncryption, 0);
        BluetoothGattCharacteristic nonce = new BluetoothGattCharacteristic(GattUuids.charNonce, 0x0A, 0x11);
        byte[] iv = new byte[16];
        iv[3] = 9;
        nonce.setValue(iv);
        encryption.addCharacteristic(nonce);
        encryption.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.charEncryptedNonce, 0x0A, 0x11));
        shadowOf(gatt).addDiscoverableService(encryption);
        BluetoothGattService fme = new BluetoothGattService(GattUuids.serviceFme, 0);
        fme.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.charAlarm, 0x0A, 0x11));
        shadowOf(gatt).addDiscoverableService(fme);
        shadowOf(gatt).notifyConnection(tag.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        // connected (1), then ready after the nonce handshake (2)
        assertEquals(List.of(1, 2), connection.codes);

        Recorder result = new Recorder();
        assertEquals(1, call(11, tag, "start_ring", new Bundle(), result).readInt());
        shadowOf(Looper.getMainLooper()).idle();
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{1}, CompatUtils.decryptBytes(key, written, iv));
        // the phone's ring screen stops the tag through the finding service ("stopGattRing")
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, fme.getCharacteristic(GattUuids.charAlarm), 0);
        Robolectric.buildService(FmeSupportFindingService.class).create().get().onStartCommand(new Intent("stopGattRing")
                .putExtra("target", tag).putExtra("command", "stop_ring"), 0, 1);
        TestDevice.idleUntil("stop_ring written", 5000, () -> !java.util.Arrays.equals(written, shadowOf(gatt).getLatestWrittenBytes()));
        assertArrayEquals(new byte[]{0}, CompatUtils.decryptBytes(key, shadowOf(gatt).getLatestWrittenBytes(), iv));

        // RSSI monitor (12): the tag's signal level at the asked interval
        Recorder rssi = new Recorder();
        shadowOf(gatt).setRssi(-42);
        assertEquals(1, call(12, tag, 100L, rssi).readInt());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertFalse(rssi.codes.isEmpty());
        rssi.calls.get(0).enforceInterface("com.samsung.android.fme.plugin.ble.BleRssiCallback");
        assertEquals(-42, rssi.calls.get(0).readInt());
        call(13, tag);
        // ring-state monitor (14): the tag reports its alarm (encrypted 1 = ringing)
        Recorder ringing = new Recorder();
        assertEquals(1, call(14, tag, ringing).readInt());
        BluetoothGattCharacteristic alarm = fme.getCharacteristic(GattUuids.charAlarm);
        alarm.setValue(CompatUtils.encryptBytes(key, new byte[]{1}, iv));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, alarm);
        assertEquals(List.of(1), ringing.codes);
        ringing.calls.get(0).enforceInterface("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
        assertEquals(1, ringing.calls.get(0).readInt());
        call(15, tag);

        // a real stack sends no state callback after close(); the shadow would call back into the closing session
        shadowOf(gatt).setGattCallback(null);
        call(10, tag);
        assertNull(service.gattManager.connections.get(tag));
    }

    @Test
    public void ledTagReportsItsRingStateStoppedAsOff() throws Exception {
        BluetoothDevice tag = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        byte[] key = new byte[16];
        key[0] = 7;
        service.storeSecretKey(tag, new MonitoringDevice("app", "loc", "tag-2", Base64.encodeToString(key, Base64.NO_WRAP) + ":1:2",
                "Tag", 600L, 0L, 0L));
        // a device of the LED kind (profile 1)
        assertEquals(1, call(9, tag, "led", new Recorder()).readInt());
        BluetoothGatt gatt = service.gattManager.connections.get(tag).gatt;
        BluetoothGattService encryption = new BluetoothGattService(GattUuids.serviceEncryption, 0);
        BluetoothGattCharacteristic nonce = new BluetoothGattCharacteristic(GattUuids.charNonce, 0x0A, 0x11);
        byte[] iv = new byte[16];
        nonce.setValue(iv);
        encryption.addCharacteristic(nonce);
        encryption.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.charEncryptedNonce, 0x0A, 0x11));
        shadowOf(gatt).addDiscoverableService(encryption);
        BluetoothGattService fme = new BluetoothGattService(GattUuids.serviceFme, 0);
        fme.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.charLed, 0x1A, 0x11));
        shadowOf(gatt).addDiscoverableService(fme);
        shadowOf(gatt).notifyConnection(tag.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        Recorder ringing = new Recorder();
        assertEquals(1, call(14, tag, ringing).readInt());
        // the LED is stopped (encrypted 0): the ring state is off
        BluetoothGattCharacteristic led = fme.getCharacteristic(GattUuids.charLed);
        led.setValue(CompatUtils.encryptBytes(key, new byte[]{0}, iv));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, led);
        assertEquals(List.of(1), ringing.codes);
        ringing.calls.get(0).enforceInterface("com.samsung.android.fme.plugin.ble.RingStateMonitoringCallback");
        assertEquals(0, ringing.calls.get(0).readInt());
        shadowOf(gatt).setGattCallback(null);
        call(10, tag);
    }

    @Test
    public void leftBehindAlertSettings() throws Exception {
        LBAInfoVO info = new LBAInfoVO("buds-1", "IMEI-1", "loc-1", new String[]{"zone-1"}, "sub", "guid");
        assertEquals(1, call(30, info).readInt());
        LBAInfoVO stored = LbaDbHandler.getInstance(app).selectLBAInfo("buds-1");
        assertEquals("loc-1", stored.getLocationId());
        assertEquals(0, call(30, new LBAInfoVO()).readInt());

        // code 34: three places the buds were left within 150 m of each other make a recommended safe place at their center
        LbaDbHandler lba = LbaDbHandler.getInstance(app);
        for (double lat : new double[]{37.5000, 37.5002, 37.5004}) {
            android.location.Location left = new android.location.Location("fused");
            left.setLatitude(lat);
            left.setLongitude(127.0);
            left.setAccuracy(20f);
            lba.updateLBARecommend("buds-1", left);
        }
        LBASPRVO recommended = (LBASPRVO) ParcelUtil.readTypedObject(call(34, "buds-1"), LBASPRVO.CREATOR);
        assertEquals("OK", recommended.getResult());
        assertEquals(3, recommended.getNumOfPoint());
        assertEquals(37.5002, recommended.getLatitude(), 1e-6);
        assertEquals(127.0, recommended.getLongitude(), 1e-6);
        // code 31: the companion app's safe places (Base64 JSON) are stored; with safe places set, nothing is recommended
        String zones = new JSONObject().put("zones", new org.json.JSONArray().put(new JSONObject().put("id", "zone-2")
                .put("title", "Office").put("radius", 200).put("location", new JSONObject().put("lat", "37.5002").put("lng", "127.0")))).toString();
        assertEquals(1, call(31, Base64.encodeToString(zones.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)).readInt());
        assertEquals("Office", lba.selectLBALocation("zone-2").getTitle());
        assertEquals("N", PrefUtil.getString(app, "syncSafePlace", false));
        assertEquals(-20006, ((LBASPRVO) ParcelUtil.readTypedObject(call(34, "buds-1"), LBASPRVO.CREATOR)).getResultCode());

        long saved = call(33, "buds-1", 1).readLong();
        assertTrue(saved > 0);
        assertEquals(saved, call(33, "buds-1", 1).readLong());

        // code 29: the state goes to the user server, the result to the caller's callback
        try (AppServer server = new AppServer()) {
            server.point(app);
            Recorder done = new Recorder();
            assertEquals(1, callFromBinderThread(29, new LBAStateVO("buds-1", "IMEI-1", "off"), done).readInt());
            assertEquals(List.of(1), done.codes);
            JSONObject sent = server.lbaStates.get("buds-1");
            assertEquals("off", sent.getString("state"));
            assertEquals("zone-1", sent.getJSONArray("safeZoneIds").getString(0));
            // code 32: every device's state as the user server keeps it
            List<LBAStateVO> states = readList(callFromBinderThread(32), LBAStateVO.CREATOR);
            assertEquals(1, states.size());
            assertEquals("buds-1", states.get(0).getDeviceId());
            assertEquals("off", states.get(0).getLBAState());
            // no device, or a device to turn on that is not connected: an error event, nothing sent
            Recorder refused = new Recorder();
            call(29, new LBAStateVO("", "IMEI-1", "off"), refused);
            call(29, new LBAStateVO("buds-1", "IMEI-1", "on"), refused);
            assertEquals(List.of(2, 2), refused.codes);
            refused.calls.get(0).enforceInterface("com.samsung.android.fme.plugin.ILBACallback");
            assertEquals(-2, refused.calls.get(0).readInt());
            refused.calls.get(1).enforceInterface("com.samsung.android.fme.plugin.ILBACallback");
            assertEquals(-6, refused.calls.get(1).readInt());
        }
    }

    @Test
    public void unknownTagAlertSettings() throws Exception {
        assertEquals(1L, call(35, "IMEI-1", 1).readLong());
        Intent change = nextStarted();
        assertEquals("com.samsung.android.fme.FME_UTA_OPTION_CHANGE_ACTION", change.getAction());
        assertTrue(change.getBooleanExtra("option", false));
        assertEquals(1, call(36, "IMEI-1").readInt());
        call(35, "IMEI-1", 0);
        assertEquals(0, call(36, "IMEI-1").readInt());

        // code 37: where an unknown tag was seen, from the sightings the alert recorded at two places
        String seenData = tagServiceData((byte) 7);
        com.samsung.android.fmm.common.vo.CFDevice seen = new com.samsung.android.fmm.common.vo.CFDevice();
        seen.setPrivId("cHJpdmFjeQ==");
        seen.setServiceData(seenData);
        android.location.Location at = new android.location.Location("gps");
        at.setLongitude(127.0);
        for (double lat : new double[]{37.50, 37.51}) {
            at.setLatitude(lat);
            try (android.database.sqlite.SQLiteDatabase db = UnknownTagDbHandler.dbHelper.getWritableDatabase()) {
                assertTrue(db.insert("unknownTagAlertDevices", null, com.samsung.android.fme.uta.UnknownTagDbHandler.createDeviceValues(seen, at)) >= 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        UtaDevice where = (UtaDevice) ParcelUtil.readTypedObject(call(37, "cHJpdmFjeQ=="), UtaDevice.CREATOR);
        assertEquals(0, where.getResult());
        assertEquals(2, where.getFoundCount());
        assertEquals(seenData, where.getServiceData());
        assertEquals(37.51, new org.json.JSONArray(where.getPoint()).getJSONObject(1).getDouble("latitude"), 1e-9);
        assertEquals(-32, ((UtaDevice) ParcelUtil.readTypedObject(call(37, "b3RoZXI="), UtaDevice.CREATOR)).getResult());

        // codes 38/39: the user marks the tag safe (no alerts for it), lists the safe tags, then takes it off
        UtaVO safe = new UtaVO("cHJpdmFjeQ==", seenData, "Keys", 1000L, 37.5, 127.0, "");
        assertEquals(0, call(38, List.of(safe), 1).readInt());
        assertEquals(-35, call(38, List.of(safe), 1).readInt());
        List<UtaVO> safeTags = readList(call(39), UtaVO.CREATOR);
        assertEquals(1, safeTags.size());
        assertEquals("Keys", safeTags.get(0).getName());
        assertEquals(0, call(38, List.of(safe), 0).readInt());
        assertTrue(readList(call(39), UtaVO.CREATOR).isEmpty());

        // code 40: which of the caller's own tags the seen tag is, as the chaser server matches them
        String mine = tagServiceData((byte) 9);
        try (AppServer server = new AppServer()) {
            server.point(app);
            server.addChaserTag(mine);
            assertEquals(mine, callFromBinderThread(40, where, List.of(tagServiceData((byte) 8), mine)).readString());
            assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/chaser/servicedata/check")));
        }
    }

    /** A separated tag's service data (Base64): type 3, privacy id bytes, vendor 1 in byte 12. */
    private static String tagServiceData(byte privIdByte) {
        byte[] data = new byte[20];
        data[0] = 0x13;
        java.util.Arrays.fill(data, 4, 12, privIdByte);
        data[12] = 0x13;
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Test
    public void unknownTagSearchThroughTheBinder() throws Exception {
        // code 27: the search settings: the defaults, then a debug run's choices
        JSONObject config = new JSONObject(call(27).readString());
        assertEquals("Y", config.getString("serverConfig"));
        assertEquals(60, config.getInt("scanDuration"));
        assertEquals(3, config.getInt("numOfScanTimes"));
        assertEquals(-60, config.getInt("rssiFilter"));
        PrefUtil.putString(app, false, "uts_config_from_server", "N");
        PrefUtil.putInt(20, app, "uts_scan_duration");
        PrefUtil.putString(app, false, "uts_rssi_filter", "unlimited");
        config = new JSONObject(call(27).readString());
        assertEquals("N", config.getString("serverConfig"));
        assertEquals(20, config.getInt("scanDuration"));
        assertEquals(0, config.getInt("rssiFilter"));

        // code 22: the caller's callback is kept and the search service started
        UtsVO vo = new UtsVO("app-1", "loc-1", 0L, 1000L);
        Recorder search = new Recorder();
        assertEquals(1, call(22, vo, search, 3120, 3120).readInt());
        Intent start = nextStarted();
        assertEquals("startScanForUTS", start.getAction());
        assertEquals("com.samsung.android.fme.uta.FmeSupportUnknownTagService", start.getComponent().getClassName());
        assertEquals(3120, start.getIntExtra("window", 0));
        assertEquals("loc-1", ((UtsVO) start.getParcelableExtra("utsVO")).getLocationId());
        // the search service's result broadcasts reach the callback: the tags heard (1), then a failed search (2)
        ArrayList<UtsDevice> heard = new ArrayList<>(List.of(new UtsDevice("cHJpdg==", -65, "{}", "", "")));
        app.sendBroadcast(new Intent("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT").setPackage(app.getPackageName())
                .putParcelableArrayListExtra("utsDevices", heard));
        app.sendBroadcast(new Intent("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT").setPackage(app.getPackageName())
                .putExtra("errorCode", 3).putExtra("utsVO", vo));
        TestDevice.idleUntil("search reports", 5000, () -> search.codes.size() == 2);
        assertEquals(List.of(1, 2), search.codes);
        Parcel found = search.calls.get(0);
        found.enforceInterface("com.samsung.android.fme.plugin.IUtsCallback");
        assertEquals(-65, readList(found, UtsDevice.CREATOR).get(0).getRssi());
        Parcel failed = search.calls.get(1);
        failed.enforceInterface("com.samsung.android.fme.plugin.IUtsCallback");
        assertEquals(3, failed.readInt());
        assertEquals(1000L, failed.readLong());
        assertEquals("loc-1", failed.readString());

        // code 23: asks the search service to stop
        assertEquals(1, call(23, vo).readInt());
        assertEquals("stopScanForUTS", nextStarted().getAction());
        // code 24: the running search, as the search service stored it on start
        assertNull(ParcelUtil.readTypedObject(call(24, vo), UtsVO.CREATOR));
        PrefUtil.putString(app, false, "unknownTagSearchVO", new app.json.JsonMapper().toJson(vo));
        UtsVO running = (UtsVO) ParcelUtil.readTypedObject(call(24, vo), UtsVO.CREATOR);
        assertEquals("loc-1", running.getLocationId());
        assertEquals(1000L, running.getStartMonitoringTime());

        // code 25: the last finished search (saved as the search service saves it), rssi averaged over its steps
        UtsVO last = new UtsVO("app-1", "loc-1", 5000L, 1000L);
        last.setArguments(new JSONObject().put("numOfScanTimes", 3).toString());
        com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO tag = new com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO();
        tag.setPrivateId("cHJpdg==");
        tag.setRssis(new int[]{-60, -70, -80, Integer.MIN_VALUE, Integer.MIN_VALUE});
        tag.setScannedTime(1000L, 0);
        PrefUtil.setPref(app, false, "lastUtsVO", new app.json.JsonMapper().toJson(last));
        PrefUtil.setPref(app, false, "lastUtsDevices", new app.json.JsonMapper().toJson(new ArrayList<>(List.of(tag))));
        Parcel lastResult = call(25, new UtsVO("app-1", "loc-1", 0L, 0L));
        List<UtsDevice> lastDevices = readList(lastResult, UtsDevice.CREATOR);
        assertEquals(1, lastDevices.size());
        assertEquals("cHJpdg==", lastDevices.get(0).getPrivateId());
        assertEquals(-70, lastDevices.get(0).getRssi());
        UtsVO answered = (UtsVO) ParcelUtil.readTypedObject(lastResult, UtsVO.CREATOR);
        assertEquals(5000L, answered.getEndedTime());
        assertEquals(1000L, answered.getStartMonitoringTime());
        // code 26: clears the last result
        assertEquals(1, call(26).readInt());
        assertTrue(readList(call(25, new UtsVO("app-1", "loc-1", 0L, 0L)), UtsDevice.CREATOR).isEmpty());
    }

    /** A second bind (another intent) keeps the service's receiver: the search service's report still reaches the caller. */
    @Test
    public void secondBindKeepsTheEventReceiver() throws Exception {
        service.onBind(new Intent("second").setClassName(app, FmeSupportService.class.getName()));
        UtsVO vo = new UtsVO("app-1", "loc-1", 0L, 1000L);
        Recorder search = new Recorder();
        assertEquals(1, call(22, vo, search, 3120, 3120).readInt());
        app.sendBroadcast(new Intent("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT").setPackage(app.getPackageName())
                .putExtra("errorCode", 3).putExtra("utsVO", vo));
        TestDevice.idleUntil("search report", 5000, () -> search.codes.size() == 1);
        assertEquals(List.of(2), search.codes);
    }

    @Test
    public void wearableCallsForAnUnknownWearable() throws Exception {
        Parcel reply = call(3);
        assertTrue(reply.readInt() >= 0);
        assertEquals(-1, call(17, "watch-1", "watch").readInt());
        assertEquals(0, call(18, "watch-1", "watch", new Recorder()).readInt());
        Bundle ring = new Bundle();
        ring.putString("cmd", "RING");
        ring.putString("status", "start");
        assertEquals(0, call(19, "watch-1", "watch", ring, new Recorder()).readInt());
    }

    @Test
    public void settingsBinderAndHashedIds() throws Exception {
        // ITSupportService (IFmmSetting, code 1): setting 2 is offline finding
        IBinder settings = Robolectric.setupService(ITSupportService.class).onBind(new Intent());
        Recorder callback = new Recorder();
        int[] replies = new int[2];
        int[] asked = {2, 9};
        for (int i = 0; i < 2; i++) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmmSetting");
            data.writeInt(asked[i]);
            data.writeInt(0);
            data.writeStrongBinder(callback);
            assertTrue(settings.transact(1, data, reply, 0));
            reply.setDataPosition(0);
            reply.readException();
            replies[i] = reply.readInt();
        }
        assertEquals(1, replies[0]);
        assertEquals(0, replies[1]);
        Intent off = nextStarted();
        assertEquals("com.samsung.android.fme.DVCE_UNREG_ACTION", off.getAction());
        app.sendBroadcast(new Intent("com.samsung.android.fme.FME_DVCE_UNREG_RESULT").setPackage(app.getPackageName()).putExtra("result", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), callback.codes);

        // FmeFindSupportService: the same interface with the device id hashed
        binder = Robolectric.setupService(FmeFindSupportService.class).onBind(new Intent());
        Parcel info = call(1);
        assertEquals(1, info.readInt());
        info.readString();
        assertEquals(FmmSettingUtil.generateDeviceIdHash("IMEI-1"), info.readString());
    }

    /** Runs the finding service on the intent the app started it with. */
    private FmeSupportFindingService runFinding(String action) {
        Intent sent = nextStarted();
        assertEquals(action, sent.getAction());
        assertEquals(FmeSupportFindingService.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildService(FmeSupportFindingService.class, sent).create().startCommand(0, 1).get();
    }

    private Intent awaitBroadcast(String action) throws Exception {
        Intent sent = TestDevice.idleFor(15000, () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(got -> action.equals(got.getAction())).findFirst().orElse(null));
        assertNotNull("no " + action, sent);
        return sent;
    }

    @Test
    public void trustedLocationChangeSyncsTheZones() throws Exception {
        try (AppServer server = new AppServer()) {
            server.point(app);
            server.addTrustedZone(new JSONObject().put("id", "zone-1").put("title", "Home").put("radius", 150)
                    .put("location", new JSONObject().put("lat", "37.5").put("long", "127.0")));
            // the companion app tells the app's event receiver that the trusted locations changed
            app.sendBroadcast(new Intent("com.samsung.android.fmm.TRUSTED_LOCATION_CHANGED").setPackage(app.getPackageName())
                    .putExtra("fmeRegion", "5").putExtra("targetPackage", "com.samsung.android.oneconnect"));
            shadowOf(Looper.getMainLooper()).idle();
            runFinding("startSelraVioUpdate");
            Intent result = awaitBroadcast("com.samsung.android.oneconnect.action.SEND_TRUSTED_LOCATION_CHANGED_RESULT");
            assertTrue(result.getBooleanExtra("result", false));
            assertEquals(1000, result.getIntExtra("errorCode", 0));
            assertEquals("5", server.received.stream().filter(r -> r.path.endsWith("/lba/location/info")).findFirst().get().payload.getString("region"));
            LBATrustedLocationVO zone = LbaDbHandler.getInstance(app).selectLBALocation("zone-1");
            assertEquals("Home", zone.getTitle());
            assertEquals(150, zone.getRadius());
        }
    }

    @Test
    public void syncedDeviceKeepsItsSafeZoneIdsAsSent() throws Exception {
        try (AppServer server = new AppServer()) {
            server.point(app);
            // the user server holds the buds' lost-mode state with two safe zones
            server.lbaStates.put("buds-1", new JSONObject().put("userId", "user-1").put("deviceId", "buds-1")
                    .put("parentDevice", "IMEI-1").put("locationId", "loc-1")
                    .put("safeZoneIds", new org.json.JSONArray().put("zone-1").put("zone-2")));
            app.sendBroadcast(new Intent("com.samsung.android.fmm.TRUSTED_LOCATION_CHANGED").setPackage(app.getPackageName())
                    .putExtra("fmeRegion", "5").putExtra("targetPackage", "com.samsung.android.oneconnect"));
            shadowOf(Looper.getMainLooper()).idle();
            runFinding("startSelraVioUpdate");
            awaitBroadcast("com.samsung.android.oneconnect.action.SEND_TRUSTED_LOCATION_CHANGED_RESULT");
            LBAInfoVO stored = LbaDbHandler.getInstance(app).selectLBAInfo("buds-1");
            assertEquals(List.of("zone-1", "zone-2"), java.util.Arrays.asList(stored.getSafeZoneIds()));
        }
    }

    @Test
    public void anonymousSessionForANonOwnerTag() throws Exception {
        try (AppServer server = new AppServer()) {
            server.point(app);
            // the companion app asks through the app's event receiver
            app.sendBroadcast(new Intent("com.samsung.android.fmm.GET_ANONYMOUS_SESSION").setPackage(app.getPackageName())
                    .putExtra("region", 5).putExtra("nonOwnerBleData", "{\"serviceData\":\"c2VydmljZQ==\"}")
                    .putExtra("serviceData", "c2VydmljZQ==").putExtra("requestId", "req-1")
                    .putExtra("targetPackage", "com.samsung.android.oneconnect"));
            shadowOf(Looper.getMainLooper()).idle();
            runFinding("chaserTokenRequest");
            Intent result = awaitBroadcast("com.samsung.android.oneconnect.action.SEND_SMART_TAG_ANONYMOUSSESSION_RESULT");
            assertEquals("com.samsung.android.oneconnect", result.getPackage());
            assertEquals("req-1", result.getStringExtra("requestId"));
            SignedRequest asked = server.received.stream().filter(r -> r.path.equals("/chaser/sessionkey")).findFirst().get();
            assertEquals("c2VydmljZQ==", asked.payload.getString("serviceData"));
            assertTrue(result.getBooleanExtra("result", false));
            assertFalse(new JSONObject(result.getStringExtra("anonymousSession")).getString("sessionKey").isEmpty());
        }
    }

    @Test
    public void anonymousSessionThatFailsIsStillAnswered() throws Exception {
        // the chaser token of an earlier test's application is held by this process singleton: this test starts without it
        com.samsung.android.fmm.common.util.TrackerAuthManager held = com.samsung.android.fmm.common.util.TrackerAuthManager.instance;
        com.samsung.android.fmm.common.util.TrackerAuthManager.instance = null;
        try (AppServer server = new AppServer()) {
            server.point(app);
            // the companion app's tag data is not a JSON object: no session, but the companion app gets its answer
            app.sendBroadcast(new Intent("com.samsung.android.fmm.GET_ANONYMOUS_SESSION").setPackage(app.getPackageName())
                    .putExtra("region", 5).putExtra("nonOwnerBleData", "c2VydmljZQ==")
                    .putExtra("serviceData", "c2VydmljZQ==").putExtra("requestId", "req-2")
                    .putExtra("targetPackage", "com.samsung.android.oneconnect"));
            shadowOf(Looper.getMainLooper()).idle();
            runFinding("chaserTokenRequest");
            Intent result = awaitBroadcast("com.samsung.android.oneconnect.action.SEND_SMART_TAG_ANONYMOUSSESSION_RESULT");
            assertEquals("com.samsung.android.oneconnect", result.getPackage());
            assertEquals("req-2", result.getStringExtra("requestId"));
            assertFalse(result.getBooleanExtra("result", true));
        } finally {
            com.samsung.android.fmm.common.util.TrackerAuthManager.instance = held;
        }
    }

    /** The phone with location on and a GPS fix at this place. */
    private android.location.LocationManager locatedAt(android.location.Location here) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).simulateLocation(here);
        return locations;
    }

    /** A pet-walk location request starts the walking-mode service; the phone's fix goes back to the requester. */
    @Test
    public void petWalkRequestGetsThePhonesLocation() throws Exception {
        android.location.Location here = TestDevice.fix(android.location.LocationManager.GPS_PROVIDER, 37.5512, 126.9882, 6f);
        android.location.LocationManager locations = locatedAt(here);
        app.sendBroadcast(new Intent("com.samsung.android.fmm.petwalk.requestLocationUpdate").setPackage(app.getPackageName())
                .putExtra("targetPackage", "com.samsung.android.oneconnect"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = nextStarted();
        assertEquals("com.samsung.android.fme.walk.WalkingModeService", app.getPackageManager().resolveService(sent, 0).serviceInfo.name);
        Robolectric.buildService(com.samsung.android.fme.walk.WalkingModeService.class, sent).create().startCommand(0, 1);
        Intent result = TestDevice.idleFor(15000, () -> {
            shadowOf(locations).simulateLocation(here);
            return shadowOf(app).getBroadcastIntents().stream()
                    .filter(got -> "com.samsung.android.oneconnect.action.SEND_PETWALK_LOCATION_RESULT".equals(got.getAction())).findFirst().orElse(null);
        });
        assertNotNull("no location sent back", result);
        assertEquals("com.samsung.android.oneconnect", result.getPackage());
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals(1000, result.getIntExtra("errorCode", 0));
        android.location.Location walked = result.getParcelableExtra("location");
        assertEquals(37.5512, walked.getLatitude(), 1e-6);
        assertEquals(126.9882, walked.getLongitude(), 1e-6);
        // a request with no requester gets its fix but sends it nowhere
        app.sendBroadcast(new Intent("com.samsung.android.fmm.petwalk.requestLocationUpdate").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearBroadcastIntents();
        com.samsung.android.fme.walk.WalkingModeService anonymous = Robolectric.buildService(com.samsung.android.fme.walk.WalkingModeService.class,
                nextStarted()).create().startCommand(0, 2).get();
        TestDevice.idleUntil("no fix", 15000, () -> {
            shadowOf(locations).simulateLocation(here);
            return shadowOf(anonymous).isStoppedBySelf();
        });
        assertFalse("result sent to no requester", shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(got -> "com.samsung.android.oneconnect.action.SEND_PETWALK_LOCATION_RESULT".equals(got.getAction())));
    }

    @Test
    public void externalLocateForATag() throws Exception {
        android.location.Location here = TestDevice.fix(android.location.LocationManager.GPS_PROVIDER, 37.5665, 126.978, 8f);
        android.location.LocationManager locations = locatedAt(here);
        try (AppServer server = new AppServer()) {
            server.point(app);
            String current = new JSONObject().put("nearby", true).put("connectedDevice", new JSONObject().put("deviceId", "IMEI-1"))
                    .put("connectedUser", new JSONObject().put("userId", "user-1")).toString();
            app.sendBroadcast(new Intent("com.samsung.android.fmm.EXTERNAL_LOCATE_REQUEST").setPackage(app.getPackageName())
                    .putExtra("deviceId", "tag-7").putExtra("deviceName", "Keys").putExtra("region", 5)
                    .putExtra("currentLocation", current).putExtra("targetPackage", "com.samsung.android.oneconnect"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("connected_tag", nextStarted().getAction());
            runFinding("startExternalLocate");
            for (int i = 0; i < 300 && server.received.stream().noneMatch(r -> r.path.startsWith("/chaser/geolocations/")); i++) {
                Thread.sleep(50);
                here.setTime(System.currentTimeMillis());
                here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf(locations).simulateLocation(here);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the phone is by the tag: its position goes out as the tag's, and the companion gets the result
            SignedRequest report = server.received.stream().filter(r -> r.path.equals("/chaser/geolocations/tag-7")).findFirst().get();
            assertEquals("37.5665", report.payload.getJSONObject("geolocation").getString("latitude"));
            Intent result = awaitBroadcast("com.samsung.android.oneconnect.action.SEND_SMART_TAG_LOCATION_RESULT");
            assertEquals("tag-7", result.getStringExtra("deviceId"));
            assertTrue(result.getBooleanExtra("result", false));
            assertEquals(1000, result.getIntExtra("errorCode", 0));
            assertTrue(result.getLongExtra("currentServerTime", 0) > 0);
        }
    }
}
