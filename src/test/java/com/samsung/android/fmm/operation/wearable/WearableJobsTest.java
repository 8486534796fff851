package com.samsung.android.fmm.operation.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.store.WearableStore;

import com.samsung.android.fmm.application.receiver.FmmEventReceiver;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.SignedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Wearables: the companion app reports a watch (WD_CHANGED), the phone stores it and
 * registers it on the user server (with offline finding on, also its finding node on the key server and the keys to
 * the watch); a server operation for the watch (a push naming it as subDeviceId) or a tag app's binder call goes to
 * the companion app as OPERATION_REQUEST, and its OPERATION_RESPONSE comes back as the operation result; unpairing
 * deregisters the watch.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = server.NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class WearableJobsTest {
    static final String COMPANION = "com.example.watchmanager";
    static final String UID = "AA:BB:CC:DD:EE:01";
    /** The watch's serial: its physicalAddress on the server, which names it in operations. */
    static final String SERIAL = "R3AW1234";

    Owner owner;

    @Before
    public void setUp() throws Exception {
        owner = new Owner();
    }

    @After
    public void tearDown() {
        owner.close();
    }

    /** The companion app's WD_CHANGED report of a watch, as FmmEventReceiver gets it. */
    Intent watchReport(String operation, JSONObject data) throws Exception {
        return watchReport("watch", operation, data);
    }

    Intent watchReport(String type, String operation, JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("type", type).put("operation", operation).put("uid", UID)
                .put("data", data.toString());
        return new Intent("com.samsung.android.fmm.WD_CHANGED").putExtra("result", result.toString())
                .putExtra("plugin_package", COMPANION);
    }

    JSONObject watchInfo() throws Exception {
        return new JSONObject().put("model_name", "Galaxy Watch").put("nickname", "Kim's Watch")
                .put("serial_number", SERIAL).put("fwVer", "R890XXU1").put("isConnected", true).put("battery", 77)
                .put("supportOprtList", new JSONArray().put("SET_DEVICE_INFO").put("RING").put("GetMyLocation"));
    }

    void deliver(Intent intent) {
        new FmmEventReceiver().onReceive(owner.app, intent);
        owner.pump();
    }

    WearableBase stored() {
        return WearableStore.getInstance(owner.app).findWearable(new wearable.task.WearableManager().getSession(), UID);
    }

    /** Registers the watch: WD_CHANGED GET_DEVICE_INFO, answered by the server's /wear. */
    SignedRequest register() throws Exception {
        owner.companion(COMPANION, r -> null);
        deliver(watchReport("GET_DEVICE_INFO", watchInfo()));
        SignedRequest wear = owner.await("/v1/sup/fmx/device/wear");
        long end = System.currentTimeMillis() + 10000;
        while (stored() == null && System.currentTimeMillis() < end) {
            owner.pump();
            Thread.sleep(50);
        }
        return wear;
    }

    @Test
    public void watchReportIsStoredAndRegisteredOnServer() throws Exception {
        SignedRequest wear = register();
        assertNotNull("POST /wear", wear);
        assertEquals(UID, wear.payload.getString("uid"));
        assertEquals(Owner.IMEI, wear.payload.getString("parentDevice"));
        assertEquals(Owner.USER, wear.header("x-osp-usrId"));
        assertEquals(SERIAL, wear.payload.getString("physicalAddress"));
        WearableBase row = stored();
        assertNotNull("wddvc row", row);
        assertEquals(COMPANION, row.getTargetPkg());
        assertEquals("Galaxy Watch", row.getModelName());
    }

    @Test
    public void ringOperationGoesToCompanionAndResultToServer() throws Exception {
        assertNotNull(register());
        owner.companion(COMPANION, request -> Owner.result(0));
        // the push marks the watch lost (SALON): the result goes back flagged set-as-lost
        SignedRequest result = owner.run(SERIAL, "RING", new JSONObject().put("status", "start"), "RING_SALON");
        assertNotNull("updateResult/ring", result);
        Intent request = owner.requests.stream().filter(r -> "RING".equals(r.getStringExtra("operation"))).findFirst().orElse(null);
        assertNotNull("RING OPERATION_REQUEST to the companion", request);
        assertEquals(COMPANION, request.getPackage());
        assertEquals(UID, request.getStringExtra("uid"));
        assertTrue(request.getBooleanExtra("status", false));
        assertEquals(SERIAL, result.payload.getString("imei"));
        JSONObject op = result.payload.getJSONArray("operations").getJSONObject(0);
        assertEquals("1200", op.getString("oprnResultCode"));
        assertEquals("2800", op.getString("oprnStatusCode"));
        assertEquals("Y", op.getJSONObject("data").getString("setAsLost"));
        assertEquals(4, op.getJSONObject("data").getInt("status")); // ringing
    }

    @Test
    public void wearableToldToRingInAnyCaseIsStoredAsRinging() throws Exception {
        owner.companion(COMPANION, request -> Owner.result(0));
        deliver(watchReport("wearable", "GET_DEVICE_INFO", watchInfo()));
        owner.await("stored", () -> stored() != null);
        SignedRequest result = owner.run(UID, "RING", new JSONObject().put("status", "Start"));
        assertNotNull("updateResult/ring", result);
        assertTrue(owner.requests.stream().anyMatch(r -> "RING".equals(r.getStringExtra("operation")) && r.getBooleanExtra("status", false)));
        JSONObject op = result.payload.getJSONArray("operations").getJSONObject(0);
        assertEquals("2800", op.getString("oprnStatusCode"));
        assertEquals(4, op.getJSONObject("data").getInt("status")); // ringing, as the wearable was told
        assertEquals(Integer.valueOf(4), stored().getStatus());
    }

    @Test
    public void refusedOperationIsReportedAndUnpairedWatchIsDeregistered() throws Exception {
        assertNotNull(register());
        // a push for a wearable this phone does not hold fetches nothing
        owner.push("m-other", "R9ZZ0000", null);
        assertNotNull(owner.await("/v2/smg/messaging/push/deliveryreport.json"));
        owner.pump();
        assertTrue(owner.server.received.stream().noneMatch(r -> r.path.endsWith("/getOperation")));
        // the watch refuses (its code 6: finding switched off on the watch): 1452 / failed
        owner.companion(COMPANION, request -> Owner.result(6));
        SignedRequest result = owner.run(SERIAL, "RING", new JSONObject().put("status", "start"));
        assertNotNull("updateResult/ring", result);
        JSONObject op = result.payload.getJSONArray("operations").getJSONObject(0);
        assertEquals("1452", op.getString("oprnResultCode"));
        assertEquals("2900", op.getString("oprnStatusCode"));

        // Bluetooth unpairs the watch: its row goes and the server is told
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) owner.app
                .getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        owner.app.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(UID))
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_NONE));
        SignedRequest deletion = owner.await("/v1/sup/fmx/device/wear/deletion");
        assertNotNull("POST /wear/deletion", deletion);
        assertEquals(Owner.IMEI, deletion.payload.getString("parentDevice"));
        assertNull("wddvc row deleted", stored());
        assertTrue(owner.server.wearables.isEmpty());
    }

    @Test
    public void watchWithOfflineFindingGetsFindingNodeAndKeys() throws Exception {
        android.provider.Settings.Secure.putInt(owner.app.getContentResolver(), "fmm_community_finding", 1);
        assertNotNull(register());
        owner.await("offline finding asked", () -> owner.started.stream()
                .anyMatch(i -> "com.samsung.android.fme.WEARABLE_DVCE_REG_ACTION".equals(i.getAction())));
        Intent reg = owner.started.stream().filter(i -> "com.samsung.android.fme.WEARABLE_DVCE_REG_ACTION".equals(i.getAction()))
                .findFirst().orElse(null);
        assertNotNull("offline finding asked for the watch", reg);
        com.samsung.android.fme.elvevio.ElveVioConfigService config =
                org.robolectric.Robolectric.buildService(com.samsung.android.fme.elvevio.ElveVioConfigService.class, reg).create().get();
        config.onStartCommand(reg, 0, 1);
        SignedRequest findOn = owner.await("/fmm/v2/kms/of/node/find/on");
        assertNotNull("wearable finding node registered", findOn);
        assertEquals(SERIAL, findOn.payload.getString("deviceId"));
        assertEquals("watch", findOn.payload.getString("deviceType"));
        assertEquals(Owner.USER, findOn.payload.getString("userId"));
        // the watch gets its finding keys (SET_DEVICE_INFO with the key server's secret key)
        JSONObject fmmConfig = null;
        long end = System.currentTimeMillis() + 15000;
        while (fmmConfig == null && System.currentTimeMillis() < end) {
            owner.pump();
            for (Intent r : owner.requests) {
                if ("SET_DEVICE_INFO".equals(r.getStringExtra("operation"))
                        && new JSONObject(r.getStringExtra("fmmConfig")).optString("findingSupport").equals("Y")) {
                    fmmConfig = new JSONObject(r.getStringExtra("fmmConfig"));
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("SET_DEVICE_INFO with finding keys", fmmConfig);
        assertEquals(SERIAL, fmmConfig.getString("sn"));
        assertFalse(fmmConfig.getString("secretKey").isEmpty());
        assertFalse(fmmConfig.getString("iv").isEmpty());
    }

    @Test
    public void tagAppRingsRegisteredWatchThroughFinderBinder() throws Exception {
        assertNotNull(register());
        owner.companion(COMPANION, request -> Owner.result(0));
        com.samsung.android.fme.plugin.FmeSupportService support =
                org.robolectric.Robolectric.buildService(com.samsung.android.fme.plugin.FmeSupportService.class).create().get();
        android.os.IBinder binder = support.onBind(new Intent());
        // code 17: the watch's state
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
        data.writeString(UID);
        data.writeString("watch");
        binder.transact(17, data, reply, 0);
        reply.readException();
        assertTrue("watch state items", reply.readInt() > 0);

        // code 19: RING, answered through the caller's WearableCommandResultCallback
        java.util.concurrent.CopyOnWriteArrayList<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        android.os.Binder callback = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel in, android.os.Parcel out, int flags) {
                in.enforceInterface("com.samsung.android.fme.plugin.WearableCommandResultCallback");
                String operation = in.readString();
                Bundle result = in.readInt() != 0 ? Bundle.CREATOR.createFromParcel(in) : null;
                results.add(operation + " " + result);
                out.writeNoException();
                return true;
            }
        };
        Bundle ring = new Bundle();
        ring.putString("cmd", "RING");
        ring.putString("status", "start");
        data = android.os.Parcel.obtain();
        reply = android.os.Parcel.obtain();
        data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
        data.writeString(UID);
        data.writeString("watch");
        data.writeInt(1);
        ring.writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        binder.transact(19, data, reply, 0);
        reply.readException();
        assertEquals(1, reply.readInt());
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            owner.pump();
            Thread.sleep(50);
        }
        assertTrue("RING sent to the watch", owner.requests.stream().anyMatch(r -> "RING".equals(r.getStringExtra("operation"))));
        assertEquals(1, results.size());
        assertTrue("result of RING with its bundle", results.get(0).startsWith("RING Bundle"));
    }

    @Test
    public void watchNearPhoneIsLocatedWithPhoneLocation() throws Exception {
        assertNotNull(register());
        owner.companion(COMPANION, request -> {
            try {
                return Owner.result(0).put("data", new JSONObject().put("connected", true));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(owner.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.provider.Settings.Secure.putInt(owner.app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        owner.server.queueOperation(SERIAL, new JSONObject().put("operation", "GetMyLocation").put("data", "{}"));
        owner.push("m-loc", SERIAL, null);
        // the watch answers the connection check over Bluetooth: the phone's own location is the watch's
        android.location.LocationManager lm = (android.location.LocationManager) owner.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(37.2636);
        here.setLongitude(127.0286);
        here.setAccuracy(10);
        SignedRequest result = null;
        long end = System.currentTimeMillis() + 30000;
        while (result == null && System.currentTimeMillis() < end) {
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(here);
            owner.pump();
            synchronized (owner.server) {
                result = owner.server.received.stream().filter(r -> r.path.endsWith("/updateResult/getmylocation")).findFirst().orElse(null);
            }
            Thread.sleep(100);
        }
        assertNotNull("updateResult/getmylocation", result);
        assertTrue(owner.requests.stream().anyMatch(r -> "CONNECTIONCHECK".equals(r.getStringExtra("operation"))));
        JSONObject op = result.payload.getJSONArray("operations").getJSONObject(0);
        assertEquals("1200", op.getString("oprnResultCode"));
        assertEquals("2800", op.getString("oprnStatusCode"));
        assertEquals(37.2636, op.getJSONObject("data").getDouble("latitude"), 1e-6);
        assertEquals(10, op.getJSONObject("data").getInt("horizontalUncertainty"));
    }
}
