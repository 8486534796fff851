package com.samsung.android.fme.uta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.ble.BleBasicManager;
import app.ble.BleManager;
import app.ble.RssiDeviceFilter;

import com.samsung.android.fme.plugin.UtsDevice;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.PrefUtil;


import org.json.JSONObject;

import server.AppServer;
import server.SignedRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import server.TestDevice;

/**
 * Unknown tags: the unknown-tag search (and its test screen) scans for separated tags over the
 * search's steps and reports the tags heard, less the chaser server's registered ones, to the caller and the companion
 * app; the unknown-tag alert records offline tags at each place the phone leaves (geofence exits) and alerts
 * through the companion app for a tag seen at two places; tag enhanced tracking keeps a nearby tag's
 * geofence, asks the companion app for the tag list on exit and reports the stored locations to the chaser server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
@Config(shadows = server.NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class UnknownTagJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // process singletons holding an earlier test's application
        BleManager.instance = null;
        BleBasicManager.instance = null;
        UnknownTagDbHandler.instance = null;
        com.samsung.android.fme.plugin.UnknownTagDbHandler.instance = null;
        com.samsung.android.fme.plugin.UnknownTagDbHandler.dbHelper = null;
        db.helpers.TagAlertDbHelper.lastInstance = null;
        db.helpers.TagAlertDbHelper.cachedInstance = null;
        UtaManager.utaHandler = null;
        com.samsung.android.fmm.common.util.TrackerAuthManager.instance = null;
        RssiDeviceFilter.initialized = false;
        RssiDeviceFilter.chaserDevices.clear();
        RssiDeviceFilter.scanResults.clear();
        server.NoNativeLibrary.useKeystoreStandIn();
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        TestDevice.idleUntil(what, 10000, done);
    }

    /** A separated (offline, type 3) tag's advertisement: flags, the 0xFD5A service uuid, its service data. */
    static byte[] tagServiceData(byte privIdByte) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x13; // version 1, type 3 = separated
        for (int i = 4; i < 12; i++) {
            data[i] = privIdByte;
        }
        data[12] = 0x13; // vendor (chaser region) 1, battery full
        return data;
    }

    static ScanResult tagAd(BluetoothDevice device, int rssi, byte privIdByte) {
        byte[] data = tagServiceData(privIdByte);
        byte[] record = new byte[11 + data.length];
        record[0] = 2; record[1] = 0x01; record[2] = 0x06;
        record[3] = 3; record[4] = 0x03; record[5] = 0x5A; record[6] = (byte) 0xFD;
        record[7] = (byte) (3 + data.length); record[8] = 0x16; record[9] = 0x5A; record[10] = (byte) 0xFD;
        System.arraycopy(data, 0, record, 11, data.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
    }

    static List<ScanCallback> scanCallbacks(Application app) {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        return new ArrayList<>(scanner.getScanCallbacks());
    }

    @Test
    public void unknownTagSearchScansStepsAndReportsTagsHeard() throws Exception {
        List<Intent> events = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new android.content.IntentFilter("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT"), Context.RECEIVER_NOT_EXPORTED);

        UtsVO vo = new UtsVO("myApp", "home", 0, 0);
        vo.setArguments(new JSONObject().put("scanDuration", 2).put("numOfScanTimes", 2).put("rssiFilter", -90).toString());
        Intent start = new Intent("startScanForUTS").setClassName(app, FmeSupportUnknownTagService.class.getName())
                .putExtra("window", 3120).putExtra("interval", 3120).putExtra("utsVO", vo);
        ServiceController<FmeSupportUnknownTagService> controller = Robolectric.buildService(FmeSupportUnknownTagService.class, start);
        FmeSupportUnknownTagService service = controller.create().startCommand(0, 1).get();

        await("scan started", () -> !scanCallbacks(app).isEmpty());
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice tag = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice safe = adapter.getRemoteDevice("11:22:33:44:55:99");
        BluetoothDevice far = adapter.getRemoteDevice("11:22:33:44:55:77");
        ScanCallback callback = scanCallbacks(app).get(0);
        // step 1 of 2: two tags and one below the search's rssi filter; step 2: the two tags again
        callback.onScanResult(0, tagAd(tag, -60, (byte) 7));
        callback.onScanResult(0, tagAd(safe, -62, (byte) 5));
        callback.onScanResult(0, tagAd(far, -99, (byte) 8));
        await("tags heard", () -> service.searchDeviceList.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        await("step 2", () -> service.scanState == 1);
        callback.onScanResult(0, tagAd(tag, -62, (byte) 7));
        callback.onScanResult(0, tagAd(safe, -61, (byte) 5));
        await("tags heard twice", () -> service.searchDeviceList.stream().allMatch(d -> d.getScanCount() == 2));
        // the chaser server knows the second tag as a registered (safe) tag: it is left out
        try (AppServer server = new AppServer()) {
            server.addChaserTag(android.util.Base64.encodeToString(tagServiceData((byte) 5), android.util.Base64.NO_WRAP));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await("search result broadcast", () -> !events.isEmpty());
            assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/chaser/servicedata/check")));
        }
        ArrayList<UtsDevice> devices = events.get(0).getParcelableArrayListExtra("utsDevices");
        assertEquals(1, devices.size());
        assertNotNull(PrefUtil.getString(app, "lastUtsDevices", false));
        await("search cleared", () -> service.currentUts == null);
        Intent notification = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.samsung.android.oneconnect".equals(i.getComponent().getPackageName())) {
                notification = i;
            }
        }
        assertNotNull("notification through the companion app", notification);
        assertTrue(notification.getStringExtra("arguments").contains("unknownTagSearch"));
        controller.destroy();
    }

    /**
     * The companion app's tag (tag-1) reported nearby and tracked by TagLocationService; the phone leaves the tag's
     * geofence, the companion app answers that the tag is still nearby, and the tag's location is stored.
     */
    private ServiceController<com.samsung.android.fme.tag.TagLocationService> trackNearbyTag(AppServer server) throws Exception {
        android.content.pm.PackageInfo oc = new android.content.pm.PackageInfo();
        oc.packageName = "com.samsung.android.oneconnect";
        oc.applicationInfo = new android.content.pm.ApplicationInfo();
        oc.applicationInfo.packageName = oc.packageName;
        oc.applicationInfo.metaData = new android.os.Bundle();
        oc.applicationInfo.metaData.putBoolean("com.samsung.android.oneconnect.support_request_smarttag_list", true);
        shadowOf(app.getPackageManager()).installPackage(oc);
        // a device with the vendor location service ("sec_location", its stand-in over LocationManager)
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        ShadowSystemProperties.override("ro.build.version.sep", "130500");
        ((org.robolectric.shadows.ShadowContextImpl) org.robolectric.shadow.api.Shadow.extract(app.getBaseContext()))
                .setSystemService("sec_location", new com.samsung.android.location.SemLocationManager(app));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);

        // the companion app reports its tag nearby (EXTERNAL_LOCATE_REQUEST), as FmmEventReceiver gets it
        Intent locate = new Intent("com.samsung.android.fmm.EXTERNAL_LOCATE_REQUEST")
                .putExtra("currentLocation", new JSONObject().put("nearby", true).put("connectedDevice", "phone-1")
                        .put("connectedUser", "user-1").toString())
                .putExtra("deviceId", "tag-1").putExtra("deviceName", "Keys").putExtra("region", 11)
                .putExtra("lat", 37.2636).putExtra("lon", 127.0286);
        new com.samsung.android.fmm.application.receiver.FmmEventReceiver().onReceive(app, locate);
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && com.samsung.android.fme.tag.TagLocationService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("TagLocationService started", started);
        assertEquals("connected_tag", started.getAction());
        ServiceController<com.samsung.android.fme.tag.TagLocationService> controller =
                Robolectric.buildService(com.samsung.android.fme.tag.TagLocationService.class, started);
        com.samsung.android.fme.tag.TagLocationService service = controller.create().startCommand(0, 1).get();
        await("tag tracked", () -> service.tagIds.contains("tag-1") && service.tagManager.hasTags());
        await("tag geofence stored", () -> ((com.google.android.gms.internal.measurement.i1_2) service.tagManager.store).G() != null);

        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        await("15 min geofence check", () -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("com.samsung.android.fmm.intent.action.TAG_GEO_FENCE_CHECK_EVENT",
                shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
        List<Intent> toCompanion = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toCompanion.add(intent);
            }
        }, new android.content.IntentFilter("com.samsung.android.oneconnect.action.REQUEST_SMARTTAG_LIST"), Context.RECEIVER_EXPORTED);
        // the phone moves 4 km away: the location service reports the exit from the 500 m tag geofence
        android.location.Location away = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        away.setLatitude(37.30);
        away.setLongitude(127.05);
        away.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(away);
        await("tag list asked of the companion app", () -> !toCompanion.isEmpty());
        assertEquals("com.samsung.android.oneconnect", toCompanion.get(0).getPackage());

        // the companion app answers that the tag is still nearby: the tag's location is kept
        server.point(app);
        ArrayList<String> nearby = new ArrayList<>();
        nearby.add("tag-1");
        app.sendBroadcast(new Intent("com.samsung.android.fmm.RESPONSE_SMARTTAG_LIST")
                .putStringArrayListExtra("nearbyDeviceIds", nearby).putExtra("regionCode", 11));
        await("tag location stored", () -> ((com.google.android.gms.internal.measurement.i1_2) service.tagManager.store).I() != null);
        return controller;
    }

    @Test
    public void nearbyTagIsTrackedAndItsLocationsReported() throws Exception {
        ServiceController<com.samsung.android.fme.tag.TagLocationService> controller;
        // the stored locations are reported to the chaser server (periodic report)
        try (AppServer server = new AppServer()) {
            controller = trackNearbyTag(server);
            com.samsung.android.fme.tag.TagLocationService service = controller.get();
            app.sendBroadcast(new Intent("com.samsung.android.fmm.REPORT_STORED_LOCATION"));
            SignedRequest report = null;
            long end = System.currentTimeMillis() + 20000;
            while (report == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (server) {
                    report = server.received.stream().filter(r -> r.path.equals("/chaser/geolocations/tag-1/periodic")).findFirst().orElse(null);
                }
                Thread.sleep(50);
            }
            assertNotNull("periodic tag report", report);
            assertTrue(report.body.contains("\"connectedDevice\":\"phone-1\""));
            await("reported locations dropped", () -> ((com.google.android.gms.internal.measurement.i1_2) service.tagManager.store).I() == null);
        }
        controller.destroy();

        // after a reboot no tag is connected any more: the stored tag and its geofence are dropped, the service stops
        while (shadowOf(app).getNextStartedService() != null) {
        }
        new com.samsung.android.fmm.application.receiver.FmmEventReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent boot = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && com.samsung.android.fme.tag.TagLocationService.class.getName().equals(i.getComponent().getClassName())) {
                boot = i;
            }
        }
        assertNotNull("TagLocationService started at boot", boot);
        ServiceController<com.samsung.android.fme.tag.TagLocationService> rebooted =
                Robolectric.buildService(com.samsung.android.fme.tag.TagLocationService.class, boot);
        com.samsung.android.fme.tag.TagLocationService again = rebooted.create().startCommand(0, 1).get();
        await("service stopped", () -> shadowOf(again).isStoppedBySelf());
        assertFalse(again.tagManager.hasTags());
        assertNull(((com.google.android.gms.internal.measurement.i1_2) again.tagManager.store).G());
        rebooted.destroy();
    }

    /** The chaser server no longer knows the tag; its NotFound answer drops the tag and, none left, the service stops. */
    @Test
    public void forgottenTagIsDropped() throws Exception {
        try (AppServer server = new AppServer()) {
            server.forgetTag("tag-1");
            ServiceController<com.samsung.android.fme.tag.TagLocationService> controller = trackNearbyTag(server);
            com.samsung.android.fme.tag.TagLocationService service = controller.get();
            app.sendBroadcast(new Intent("com.samsung.android.fmm.REPORT_STORED_LOCATION"));
            TestDevice.idleUntil("tag dropped", 20000, () -> shadowOf(service).isStoppedBySelf());
            assertFalse(service.tagManager.hasTags());
            assertNull(((com.google.android.gms.internal.measurement.i1_2) service.tagManager.store).I());
            assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/chaser/geolocations/tag-1/periodic")));
            controller.destroy();
        }
    }

    /** A device with the vendor location service ("sec_location", its stand-in over LocationManager). */
    void vendorLocation() {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        ShadowSystemProperties.override("ro.build.version.sep", "130500");
        ((org.robolectric.shadows.ShadowContextImpl) org.robolectric.shadow.api.Shadow.extract(app.getBaseContext()))
                .setSystemService("sec_location", new com.samsung.android.location.SemLocationManager(app));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void tagFollowingThePhoneRaisesUnknownTagAlert() throws Exception {
        vendorLocation();
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        com.samsung.android.fme.plugin.UnknownTagDbHandler.getInstance(app).setUtaState(true);
        PrefUtil.setPref(app, false, "uta_finding_count", "2");

        // the scan start, as UtaGeofenceReceiver sends it on a geofence exit
        Intent start = new Intent(app, UnknownTagAlertService.class).setAction("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION");
        ServiceController<UnknownTagAlertService> controller = Robolectric.buildService(UnknownTagAlertService.class, start);
        UnknownTagAlertService service = controller.create().startCommand(0, 1).get();
        await("uta scan started", () -> !scanCallbacks(app).isEmpty());
        BluetoothDevice tag = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice("11:22:33:44:55:88");
        BluetoothDevice known = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice("11:22:33:44:55:89");
        scanCallbacks(app).get(0).onScanResult(0, tagAd(tag, -70, (byte) 9));
        scanCallbacks(app).get(0).onScanResult(0, tagAd(known, -70, (byte) 6));
        await("sightings kept", () -> RssiDeviceFilter.chaserDevices.size() == 2);

        // the scan-duration alarm stops the scan; the phone's location is then taken for the tags heard
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        await("stop alarm", () -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        Intent stop = shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals("com.samsung.android.fme.FME_UTA_SCAN_STOP_ACTION", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(37.2636);
        here.setLongitude(127.0286);
        here.setAccuracy(20);
        String privId = android.util.Base64.encodeToString(new byte[]{9, 9, 9, 9, 9, 9, 9, 9}, android.util.Base64.NO_WRAP);
        UnknownTagDbHandler db = UnknownTagDbHandler.getInstance(app);
        long end = System.currentTimeMillis() + 15000;
        while (db.getUtaDevice(privId) == null && System.currentTimeMillis() < end) {
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull("tag sighting stored", db.getUtaDevice(privId));
        assertNotNull("uta geofence set", db.getGeofence());

        // the phone moves 4 km with the tag: the geofence exit (UtaGeofenceReceiver) starts the next scan
        while (shadowOf(app).getNextStartedService() != null) {
        }
        android.location.Location away = TestDevice.fix(android.location.LocationManager.GPS_PROVIDER, 37.30, 127.05, 20);
        shadowOf(lm).simulateLocation(away);
        shadowOf(Looper.getMainLooper()).idle();
        Intent rescan = shadowOf(app).getNextStartedService();
        assertNotNull("scan started by the geofence exit", rescan);
        assertEquals("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION", rescan.getAction());
        service.onStartCommand(rescan, 0, 3);
        await("uta scan restarted", () -> !scanCallbacks(app).isEmpty());
        scanCallbacks(app).get(0).onScanResult(0, tagAd(tag, -70, (byte) 9));
        scanCallbacks(app).get(0).onScanResult(0, tagAd(known, -70, (byte) 6));
        await("sightings kept", () -> RssiDeviceFilter.chaserDevices.size() == 2);
        // seen at two places 500 m apart (uta_finding_count 2): the alert goes out through the companion app,
        // except for the tag the chaser server knows as registered (safe)
        List<Intent> alerts = new ArrayList<>();
        try (AppServer server = new AppServer()) {
            server.addChaserTag(android.util.Base64.encodeToString(tagServiceData((byte) 6), android.util.Base64.NO_WRAP));
            service.onStartCommand(stop, 0, 4);
            end = System.currentTimeMillis() + 15000;
            while (alerts.isEmpty() && System.currentTimeMillis() < end) {
                away.setTime(System.currentTimeMillis());
                shadowOf(lm).simulateLocation(away);
                shadowOf(Looper.getMainLooper()).idle();
                alerts.addAll(companionNotifications());
                Thread.sleep(100);
            }
            Thread.sleep(500);
            alerts.addAll(companionNotifications());
            assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/chaser/servicedata/check")));
        }
        assertEquals("one unknown tag alert notification", 1, alerts.size());
        assertTrue(alerts.get(0).getStringExtra("arguments").contains(privId));
        controller.destroy();
    }

    /** The stop alarm keeps the chosen scan time, and a scan ended early (service destroyed) leaves no alarm armed. */
    @Test
    public void utaScanStopAlarmFollowsScanTimeAndIsCancelled() throws Exception {
        vendorLocation();
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "fmm_community_finding", 1);
        com.samsung.android.fme.plugin.UnknownTagDbHandler.getInstance(app).setUtaState(true);
        PrefUtil.setPref(app, false, "uta_scan_time", "1"); // 1 minute instead of the policy's 2

        Intent start = new Intent(app, UnknownTagAlertService.class).setAction("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION");
        ServiceController<UnknownTagAlertService> controller = Robolectric.buildService(UnknownTagAlertService.class, start);
        controller.create().startCommand(0, 1);
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        await("stop alarm", () -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        long stopIn = shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("stopped after the chosen minute: " + stopIn, stopIn > 30000 && stopIn <= 60000);

        controller.destroy();
        assertTrue("no stop alarm left", shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void monitoringScreenStartsSearchThroughSupportService() throws Exception {
        // the screen binds FmeSupportService (the finder binder) and drives the search through it
        Intent bind = new Intent().setComponent(new android.content.ComponentName("com.samsung.android.fmm",
                "com.samsung.android.fme.plugin.FmeSupportService"));
        com.samsung.android.fme.plugin.FmeSupportService support =
                Robolectric.buildService(com.samsung.android.fme.plugin.FmeSupportService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), support.onBind(bind));
        UnknownTagMonitoringActivity screen = Robolectric.buildActivity(UnknownTagMonitoringActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("support service bound", screen.supportService);
        assertEquals("Scan : 20 sec / 3 times", screen.scanInfoView.getText().toString());

        screen.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Searching...", screen.startButton.getText().toString());
        Intent search = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("startScanForUTS".equals(i.getAction())) {
                search = i;
            }
        }
        assertNotNull("search started", search);
        assertEquals(FmeSupportUnknownTagService.class.getName(), search.getComponent().getClassName());
        UtsVO vo = search.getParcelableExtra("utsVO");
        assertEquals("myApp", vo.getAppId());
        assertEquals("myLocation", vo.getLocationId());
        assertEquals(3120, search.getIntExtra("window", 0));

        // a second tap stops searching on the screen
        screen.startButton.performClick();
        assertEquals("Start", screen.startButton.getText().toString());
    }

    @Test
    public void searchStoppedOrHearingNothingEndsWithoutTags() throws Exception {
        // a search that hears nothing ends with the "no result" notification and an empty result
        UtsVO vo = new UtsVO("myApp", "home", 0, 0);
        vo.setArguments(new JSONObject().put("scanDuration", 1).put("numOfScanTimes", 1).put("rssiFilter", -90).toString());
        Intent start = new Intent("startScanForUTS").setClassName(app, FmeSupportUnknownTagService.class.getName()).putExtra("utsVO", vo);
        ServiceController<FmeSupportUnknownTagService> controller = Robolectric.buildService(FmeSupportUnknownTagService.class, start);
        FmeSupportUnknownTagService service = controller.create().startCommand(0, 1).get();
        await("search running", () -> service.countdownTimer != null && service.currentUts != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("search ended", () -> service.currentUts == null);
        assertEquals("[]", PrefUtil.getString(app, "lastUtsDevices", false));
        assertTrue(companionNotifications().stream().anyMatch(n -> "stop".equals(onGoing(n))));

        // a search stopped by its caller clears its notification and saves nothing
        PrefUtil.setPref(app, false, "lastUtsDevices", "");
        service.onStartCommand(start, 0, 2);
        await("second search running", () -> service.currentUts != null);
        service.onStartCommand(new Intent("stopScanForUTS").putExtra("utsVO", vo), 0, 3);
        await("search stopped", () -> service.currentUts == null);
        assertTrue(companionNotifications().stream().anyMatch(n -> "clear".equals(onGoing(n))));
        assertEquals("", PrefUtil.getString(app, "lastUtsDevices", false));
        controller.destroy();
    }

    List<Intent> companionNotifications() {
        List<Intent> found = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && "com.samsung.android.oneconnect".equals(i.getComponent().getPackageName())) {
                found.add(i);
            }
        }
        return found;
    }

    static String onGoing(Intent notification) {
        return notification.getStringExtra("ongoing_option");
    }
}
