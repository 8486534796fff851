package com.samsung.android.fme.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import app.store.WearableStore;

import com.samsung.android.fmm.application.receiver.FmmEventReceiver;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONArray;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.NoNativeLibrary;
import server.TestDevice;

/**
 * A registered watch's events (codes 3 and 18): the companion app reports the watch (dis)connected
 * (WD_CHANGED CONNECTION), Bluetooth drops or unpairs it (ACL_DISCONNECTED, BOND_STATE_CHANGED); the phone starts the
 * finding service with WearableEvent, which keeps the phone's location as the watch's last location, raises or
 * cancels the left-behind alert, ends a nearby search for it and drops its alert info; the finder binder's status
 * callback hears the change.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class WearableEventJobsTest {
    static final String COMPANION = "com.example.watchmanager";
    static final String UID = "AA:BB:CC:DD:EE:02";
    static final String IMEI = "IMEI-356938035643810";
    /** The watch's serial: its device id in the left-behind alert. */
    static final String SERIAL = "R3AW5678";

    /** A signed-in phone with FmmService running, the server stand-in and the watch's companion app. */
    static final class Phone extends TestDevice {
        Phone() throws Exception {
            super(RuntimeEnvironment.getApplication());
            Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549d");
            addAccount(new String[0][]);
            setAccountInfo(IMEI, "user-1");
            service();
            shadowOf(app.getPackageManager()).addPackage(COMPANION);
        }

        /** The companion app's WD_CHANGED report of the watch, through the app's event receiver. */
        void report(String operation, JSONObject data) throws Exception {
            JSONObject result = new JSONObject().put("type", "watch").put("operation", operation).put("uid", UID)
                    .put("data", data.toString());
            new FmmEventReceiver().onReceive(app, new Intent("com.samsung.android.fmm.WD_CHANGED")
                    .putExtra("result", result.toString()).putExtra("plugin_package", COMPANION));
            pump();
        }

        WearableBase watch() {
            return WearableStore.getInstance(app).findWearable(new wearable.task.WearableManager().getSession(), UID);
        }

        /** Registers the watch, connected over Bluetooth. */
        void register() throws Exception {
            report("GET_DEVICE_INFO", new JSONObject().put("model_name", "Galaxy Watch").put("nickname", "Kim's Watch")
                    .put("serial_number", SERIAL).put("isConnected", true).put("connection_type", "TRANSPORT_BT")
                    .put("supportOprtList", new JSONArray().put("SET_DEVICE_INFO").put("RING")));
            await("watch stored", () -> watch() != null);
        }

        FmeSupportFindingService finding;

        /** Runs the finding service (one instance, as the system keeps it) on the first intent the app started that matches. */
        void runFinding(String what, java.util.function.Predicate<Intent> which) throws Exception {
            await(what, () -> started.stream().anyMatch(which));
            Intent sent = started.stream().filter(which).findFirst().get();
            started.remove(sent);
            if (finding == null) {
                finding = Robolectric.buildService(FmeSupportFindingService.class, sent).create().get();
            }
            finding.onStartCommand(sent, 0, 1);
        }

        /** Runs the finding service on the WearableEvent the app started with this "what". */
        void runWearableEvent(String what) throws Exception {
            runFinding("WearableEvent " + what, i -> "WearableEvent".equals(i.getAction()) && what.equals(i.getStringExtra("what")));
        }
    }

    Phone phone;

    @Before
    public void setUp() throws Exception {
        // process singletons holding an earlier test's application
        LbaDbHandler.instance = null;
        db.helpers.LocalStoreDbHelper.lastInstance = null;
        LbaPluginManager.instance = null;
        app.ble.BleManager.instance = null;
        app.ble.BleBasicManager.instance = null;
        app.tag.TagHandler.instance = null;
        phone = new Phone();
        shadowOf(phone.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(phone.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        here();
        shadowOf(((android.bluetooth.BluetoothManager) phone.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // the Find app, which hears the watch's proximity changes
        android.content.pm.PackageInfo find = new android.content.pm.PackageInfo();
        find.packageName = "com.samsung.android.app.find";
        find.versionName = "1.0";
        shadowOf(phone.app.getPackageManager()).installPackage(find);
    }

    /** The phone's GPS fix now (Suwon), as a location request waits for it. */
    boolean here() {
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(TestDevice.fix(LocationManager.GPS_PROVIDER, 37.2636, 127.0286, 10));
        return true;
    }

    @After
    public void tearDown() {
        if (phone.finding != null) {
            phone.finding.onDestroy();
        }
        phone.close();
    }

    @Test
    public void disconnectedWatchKeepsPhoneLocationAsLastLocation() throws Exception {
        Settings.Secure.putInt(phone.app.getContentResolver(), "fmm_community_finding", 1);
        phone.register();
        phone.report("CONNECTION", new JSONObject().put("isConnected", false).put("connection_type", "TRANSPORT_BT"));
        phone.runWearableEvent("handleWearableDisconnected");
        TestDevice.idleUntil("last location stored", 10000, () -> phone.watch().getLocation() != null);
        JSONObject last = new JSONObject(phone.watch().getLocation());
        assertEquals(37.2636, last.getDouble("latitude"), 1e-6);
        assertEquals(127.0286, last.getDouble("longitude"), 1e-6);
    }

    /**
     * Registers the watch while the user server keeps its left-behind-alert state (the registration reply carries it:
     * addLBAInfo), with the alert's info and one trusted zone (radius 200 m) at the given place on the phone.
     */
    void registerWithLeftBehindAlert(String state, double lat, double lon) throws Exception {
        LbaDbHandler.getInstance(phone.app).updateLBAInfo(new LBAInfoVO(SERIAL, IMEI, "loc-1", new String[]{"zone-1"}, "sub", "user-1"));
        LbaDbHandler.getInstance(phone.app).insertAllLBALocation(com.samsung.android.fme.plugin.common.SelraVioManager.getInstance().parseSelraVio(
                new JSONObject().put("zones", new JSONArray().put(new JSONObject().put("id", "zone-1").put("title", "Home")
                        .put("radius", 200).put("location", new JSONObject().put("lat", lat).put("long", lon)))).toString()));
        registerWithLeftBehindAlert(state);
    }

    /** Registers the watch while the user server keeps its left-behind-alert state, with no trusted zone. */
    void registerWithLeftBehindAlert(String state) throws Exception {
        phone.server.lbaStates.put(SERIAL, new JSONObject().put("deviceId", SERIAL).put("state", state).put("parentDevice", IMEI));
        LbaDbHandler lba = LbaDbHandler.getInstance(phone.app);
        phone.register();
        phone.runWearableEvent("addLBAInfo");
        TestDevice.idleUntil("lba state kept", 10000, () -> lba.selectLBAState(SERIAL) != null
                && state.equals(lba.selectLBAState(SERIAL).getLBAState()));
    }

    /** Bluetooth drops the watch's link (the watch went out of range: reason 8). */
    void aclDisconnected() throws Exception {
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) phone.app
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        phone.app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(UID))
                .putExtra("com.samsung.bluetooth.device.extra.DISCONNECTION_REASON", 8));
        phone.pump();
        phone.runWearableEvent(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
    }

    @Test
    public void watchLeftBehindOutsideTrustedZoneAlerts() throws Exception {
        // the trusted zone is in Seoul, the phone in Suwon
        registerWithLeftBehindAlert("on", 37.5665, 126.978);
        aclDisconnected();
        // the Find app hears the watch left the phone at once
        Intent proximity = broadcast("com.samsung.intent.action.LBA_PROXIMITY_CHANGED");
        assertEquals("com.samsung.android.app.find", proximity.getPackage());
        assertFalse(proximity.getBooleanExtra("isConnected", true));
        // the phone is outside the zone: the guard timer runs, and when it expires the alert goes out
        fire("LBA_alarm_" + SERIAL);
        server.SignedRequest history = phone.awaitRequest("/v1/sup/fmx/device/lba/notification", r -> true);
        assertNotNull("lba/notification", history);
        assertEquals(SERIAL, history.payload.getString("deviceId"));
        Intent notice = phone.started.stream().filter(i -> i.getComponent() != null
                && "com.samsung.android.oneconnect".equals(i.getComponent().getPackageName())).findFirst().orElse(null);
        assertNotNull("notification through the companion hub", notice);
        assertEquals(SERIAL, notice.getStringExtra("DEVICE_ID"));
        assertTrue(notice.getStringExtra("common_message").contains("Galaxy Watch"));
    }

    @Test
    public void watchBackWithinGuardTimeCancelsTheAlert() throws Exception {
        registerWithLeftBehindAlert("on", 37.5665, 126.978);
        // the companion app reports the watch gone out of range (reason 8): the guard timer starts
        phone.report("CONNECTION", new JSONObject().put("isConnected", false).put("connection_type", "TRANSPORT_BT").put("reasonCode", 8));
        phone.runWearableEvent("handleWearableDisconnected");
        android.app.AlarmManager alarms = (android.app.AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        TestDevice.idleUntil("guard timer", 10000, () -> here() && shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getAction().startsWith("LBA_alarm_")));
        // it is back before the guard time ends: no alert, and the Find app hears it is connected
        phone.report("CONNECTION", new JSONObject().put("isConnected", true).put("connection_type", "TRANSPORT_BT"));
        phone.runWearableEvent("handleWearableConnected");
        TestDevice.idleUntil("connected told", 10000, () -> shadowOf(phone.app).getBroadcastIntents().stream().anyMatch(i ->
                "com.samsung.intent.action.LBA_PROXIMITY_CHANGED".equals(i.getAction()) && i.getBooleanExtra("isConnected", false)));
        assertNoAlert();
    }

    @Test
    public void watchLeftBehindWithNoTrustedZoneAlertsAndKeepsThePlace() throws Exception {
        registerWithLeftBehindAlert("on");
        aclDisconnected();
        // no zone to check: the guard timer runs at once, and the phone's position is kept to suggest a safe place
        fire("LBA_alarm_" + SERIAL);
        TestDevice.idleUntil("place kept", 10000, () -> here() && LbaDbHandler.getInstance(phone.app).isRecommendRequested(SERIAL));
        assertNotNull("lba/notification", phone.awaitRequest("/v1/sup/fmx/device/lba/notification", r -> true));
    }

    /** No left-behind alert is set for the watch (no guard timer, nothing to the companion hub). */
    void assertNoAlert() {
        android.app.AlarmManager alarms = (android.app.AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().noneMatch(a -> a.operation != null
                && shadowOf(a.operation).getSavedIntent().getAction().startsWith("LBA_alarm_")));
        assertTrue(phone.started.stream().noneMatch(i -> i.getComponent() != null
                && "com.samsung.android.oneconnect".equals(i.getComponent().getPackageName())));
    }

    @Test
    public void watchLeftInsideTrustedZoneRaisesNoAlert() throws Exception {
        registerWithLeftBehindAlert("on", 37.2640, 127.0290);
        aclDisconnected();
        // the phone's position is looked up once, found inside the zone, and nothing follows
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        TestDevice.idleUntil("location asked", 10000, () -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        TestDevice.idleUntil("location taken", 10000, () -> here() && shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        phone.pump();
        assertNoAlert();
    }

    @Test
    public void leftBehindAlertOffRaisesNothing() throws Exception {
        registerWithLeftBehindAlert("off", 37.5665, 126.978);
        aclDisconnected();
        // the watch's leaving is still told to the Find app, but no position is asked and no alert set
        broadcast("com.samsung.intent.action.LBA_PROXIMITY_CHANGED");
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertNoAlert();
    }

    Intent broadcast(String action) throws Exception {
        Intent sent = TestDevice.idleFor(10000, () -> shadowOf(phone.app).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).findFirst().orElse(null));
        assertNotNull(action, sent);
        return sent;
    }

    /** Fires the app's alarm of this name once it is set (the phone's position fed meanwhile). */
    void fire(String name) throws Exception {
        android.app.AlarmManager alarms = (android.app.AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = TestDevice.idleFor(10000, () -> here() ? shadowOf(alarms)
                .getScheduledAlarms().stream().filter(a -> a.operation != null
                        && name.equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null) : null);
        assertNotNull("alarm " + name, alarm);
        shadowOf(alarms).fireAlarm(alarm);
        phone.pump();
    }

    /** A call on the finder binder from the companion hub app. */
    Parcel call(IBinder binder, int code, java.util.function.Consumer<Parcel> args) throws android.os.RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
        args.accept(data);
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    /** The devices the nearby search looks for (code 3). */
    List<MonitoringDevice> searched(IBinder binder) {
        try {
            return call(binder, 3, d -> { }).createTypedArrayList(MonitoringDevice.CREATOR);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void reconnectedWatchEndsItsNearbySearch() throws Exception {
        phone.register();
        phone.report("CONNECTION", new JSONObject().put("isConnected", false).put("connection_type", "TRANSPORT_BT"));
        // the hub app searches nearby for the lost watch (code 28, the policy's scan settings)
        IBinder binder = Robolectric.buildService(FmeSupportService.class).create().get().onBind(new Intent());
        MonitoringDevice lost = new MonitoringDevice("app", "loc", SERIAL, "cHJpdmF0ZQ==:1:2", "Watch", 600L, 0L, 0L);
        call(binder, 28, d -> {
            ParcelUtil.writeTypedObject(d, lost, 0);
            d.writeStrongBinder(new Binder());
            d.writeInt(0);
            d.writeInt(0);
            d.writeString("{}");
        });
        phone.pump();
        phone.runFinding("startMonitoring", i -> "startMonitoring".equals(i.getAction()));
        TestDevice.idleUntil("watch searched", 10000, () -> searched(binder).size() == 1);
        assertEquals(SERIAL, searched(binder).get(0).getDeviceId());
        // the watch is back: its search ends
        phone.report("CONNECTION", new JSONObject().put("isConnected", true).put("connection_type", "TRANSPORT_BT"));
        phone.runWearableEvent("checkStopMonitoring");
        phone.runFinding("stopMonitoring", i -> "stopMonitoring".equals(i.getAction()));
        TestDevice.idleUntil("search ended", 10000, () -> searched(binder).isEmpty());
    }

    @Test
    public void unpairedWatchLosesItsLeftBehindAlertInfo() throws Exception {
        phone.register();
        // the hub app sets the watch's left-behind-alert info (code 30)
        IBinder binder = Robolectric.buildService(FmeSupportService.class).create().get().onBind(new Intent());
        LBAInfoVO info = new LBAInfoVO(SERIAL, IMEI, "loc-1", new String[]{"zone-1"}, "sub", "user-1");
        assertEquals(1, call(binder, 30, d -> ParcelUtil.writeTypedObject(d, info, 0)).readInt());
        assertNotNull(LbaDbHandler.getInstance(phone.app).selectLBAInfo(SERIAL));
        // Bluetooth unpairs the watch: the server forgets it, then its left-behind-alert info goes
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) phone.app
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        phone.app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(UID))
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_NONE));
        phone.runWearableEvent("removeLBAInfo");
        TestDevice.idleUntil("lba info removed", 10000, () -> LbaDbHandler.getInstance(phone.app).selectLBAInfo(SERIAL) == null);
    }

    @Test
    public void statusCallbackHearsTheWatchDisconnect() throws Exception {
        phone.register();
        IBinder binder = Robolectric.buildService(FmeSupportService.class).create().get().onBind(new Intent());
        List<Parcel> changes = new CopyOnWriteArrayList<>();
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                Parcel copy = Parcel.obtain();
                copy.appendFrom(in, 0, in.dataSize());
                copy.setDataPosition(0);
                changes.add(copy);
                out.writeNoException();
                return true;
            }
        };
        // code 18: the hub app follows the watch's status
        assertEquals(1, call(binder, 18, d -> {
            d.writeString(UID);
            d.writeString("watch");
            d.writeStrongBinder(callback);
        }).readInt());
        phone.report("CONNECTION", new JSONObject().put("isConnected", false).put("connection_type", "TRANSPORT_BT"));
        TestDevice.idleUntil("status change reported", 10000, () -> !changes.isEmpty());
        Parcel change = changes.get(0);
        change.enforceInterface("com.samsung.android.fme.plugin.WearableStatusChangeCallback");
        WearableStatusItem[] items = change.createTypedArray(WearableStatusItem.CREATOR);
        assertEquals(phone.watch().getDeviceId(), items[0].getDeviceId());
        assertFalse(items[0].isConnected());
    }
}
