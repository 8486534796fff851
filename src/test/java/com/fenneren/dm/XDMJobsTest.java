package com.fenneren.dm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.XDMUITask;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.file.XDBProfileInfo;
import com.fenneren.dm.eng.parser.XDMParserElement;
import com.fenneren.dm.eng.parser.XDMParserWbxml;
import com.fenneren.dm.ui.XUIAdapter;
import com.fenneren.dm.ui.XUIDialogActivity;
import com.fenneren.dm.ui.XUIMainActivity;
import com.fenneren.dm.ui.XUIProfileActivity;
import com.fenneren.dm.ui.XUISettingActivity;
import com.sec.pcw.device.db.DMDBHandler;
import com.sec.pcw.device.db.DMDBOpenHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The DM client's jobs, from the broadcasts that start them to the local DM server and the broadcasts sent. */
// FmmApplication runs XDMApplication.onCreate at the start, before setUp has stored the device id; each test
// plays that start again with the id in place.
@Config(shadows = XDMJobsTest.RealTabHost.class)
@RunWith(RobolectricTestRunner.class)
public class XDMJobsTest {

    private Application app;
    private HttpServer server;
    /** The packages the server received, decoded. */
    private final List<XDMParserElement> received = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /** The server's status on the client's first SyncHdr (401 asks for credentials) and the nonce it sends. */
    private volatile String firstHdrStatus = "212";
    private volatile String nextNonce;
    /** Commands the server puts in its first reply (after the SyncHdr status). */
    private final List<XDMParserElement> firstReplyCommands = new CopyOnWriteArrayList<>();
    /** The server sends its replies chunked, in two chunks. */
    private volatile boolean chunkedReply;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            XDMParserElement pkg = XDMParserWbxml.xdmWbxmlDecode(readAll(exchange.getRequestBody()));
            paths.add(exchange.getRequestURI().getPath());
            received.add(pkg);
            byte[] reply = XDMParserWbxml.xdmWbxmlEncode(reply(pkg));
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.syncml.dm+wbxml");
            exchange.sendResponseHeaders(200, chunkedReply ? 0 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (chunkedReply) {
                    out.write(reply, 0, reply.length / 2);
                    out.flush();
                    out.write(reply, reply.length / 2, reply.length - reply.length / 2);
                } else {
                    out.write(reply);
                }
            }
        });
        server.start();
        // the push client's store, which the DM client reads through the com.sec.pcw.device provider
        DMDBHandler pcw = new DMDBHandler(app);
        pcw.insert("IMEI:356938035643809", "Y");
        pcw.insert(Base64.encodeToString(serverUrl().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), "", "", "");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the push client reports DM errors to its gateway: point it at a closed local port
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "fmm.prop"))) {
            w.write("mg.url=127.0.0.1:1\n");
        }
        Settings.System.putInt(app.getContentResolver(), "remote_control", 1); // the user allows remote control
    }

    /** Wi-Fi up or down, as the connectivity service reports it. */
    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Starts the client as the device does; with the network up, waits until the engine is initialized. */
    private void startClient(boolean wifi) throws InterruptedException {
        setWifi(wifi);
        // FmmApplication.onCreate does this on a device; it starts XDMService, which sets up the DM task
        XDMApplication.onCreate(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(XDMService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(XDMService.class, start).create().startCommand(0, 1);
        if (wifi) {
            await(() -> XDMTask.g_IsDMInitialized);
            drainTasks(); // the flag is raised at the start of the init step: let it and what follows it finish
        } else await(() -> XDMTask.g_IsSyncTaskInit);
    }

    /** Waits until the DM task, then the UI task, then the DM task again have handled what they hold. */
    private static void drainTasks() throws InterruptedException {
        for (Handler task : new Handler[] {XDMTask.g_hDmTask, XDMUITask.g_hDmUiTask, XDMTask.g_hDmTask}) {
            CountDownLatch done = new CountDownLatch(1);
            task.post(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @After
    public void tearDown() throws Exception {
        // the DM task thread and the engine flags are process-wide: end the thread (the server's stop
        // breaks a session it may be in) so that the next test starts the engine afresh
        Looper task = XDMTask.g_hDmTask != null ? XDMTask.g_hDmTask.getLooper() : null;
        if (task != null) task.quit();
        server.stop(0);
        if (task != null) task.getThread().join(30000);
        XDMTask.g_hDmTask = null;
        XDMTask.g_IsSyncTaskInit = false;
        XDMTask.g_IsDMInitialized = false;
        XDMService.g_Task = null;
        XDMService.g_UITask = null;
        XDMApplication.g_ServiceStartSte = false;
        XUIAdapter.xuiAdpSetUiMode(0); // a finished session leaves its UI mode set
        // value.db's helper is a process singleton bound to the first context: FmmApplication's start in the
        // next test reads the com.sec.pcw.device provider, which must bind it to that test's application
        Field helper = DMDBOpenHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private String serverUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/sdm/magicsync/dm";
    }

    /** A server package answering the client's: SyncHdr status, then the first reply's commands, Final. */
    private XDMParserElement reply(XDMParserElement pkg) {
        String msgId = pkg.childText("SyncHdr/MsgID");
        XDMParserElement hdr = new XDMParserElement("SyncHdr").add("VerDTD", "1.2").add("VerProto", "DM/1.2")
                .add("SessionID", pkg.childText("SyncHdr/SessionID")).add("MsgID", msgId)
                .add(new XDMParserElement("Target").add("LocURI", pkg.childText("SyncHdr/Source/LocURI")))
                .add(new XDMParserElement("Source").add("LocURI", pkg.childText("SyncHdr/Target/LocURI")));
        XDMParserElement status = new XDMParserElement("Status").add("CmdID", "1").add("MsgRef", msgId)
                .add("CmdRef", "0").add("Cmd", "SyncHdr").add("Data", received.size() == 1 ? firstHdrStatus : "212");
        if (nextNonce != null) status.add(new XDMParserElement("Chal").add(new XDMParserElement("Meta")
                .add("Format", "b64").add("Type", "syncml:auth-md5").add("NextNonce", nextNonce)));
        XDMParserElement body = new XDMParserElement("SyncBody").add(status);
        if (received.size() == 1) for (XDMParserElement c : firstReplyCommands) body.add(c);
        return new XDMParserElement("SyncML").add(hdr).add(body.add(new XDMParserElement("Final")));
    }

    private static XDMParserElement replace(String cmdId, String uri, String data) {
        return new XDMParserElement("Replace").add("CmdID", cmdId).add(new XDMParserElement("Item")
                .add(new XDMParserElement("Target").add("LocURI", uri)).add("Data", data));
    }

    private static XDMParserElement exec(String cmdId, String uri) {
        return new XDMParserElement("Exec").add("CmdID", cmdId).add("Correlator", "corr-" + cmdId)
                .add(new XDMParserElement("Item").add(new XDMParserElement("Target").add("LocURI", uri)));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    /** Waits up to 10 s, running the main looper, until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) return i;
        return null;
    }

    /** Package 0 (OMA DM notification): digest, version 1.2, background ui mode, server initiated, session id, server id. */
    private static byte[] package0(String serverId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[16], 0, 16);
        b.write(12 >> 2);
        b.write(((12 & 3) << 6) | (1 << 4) | (1 << 3));
        b.write(0); b.write(0); b.write(0);
        b.write(0x12); b.write(0x34);
        b.write(serverId.length());
        b.write(serverId.getBytes(), 0, serverId.length());
        return b.toByteArray();
    }

    private void push(String serverId) {
        app.sendBroadcast(new Intent("com.samsung.intent.action.IP_PUSH_DM_NOTI_RECEIVED")
                .putExtra("pdus", Base64.encode(package0(serverId), Base64.NO_WRAP)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setServerId(String serverId) {
        XDBProfileInfo p = XDB.xdbGetProfileInfo();
        p.ServerID = serverId; // what the admin profile screen stores
        XDB.xdbSetProfileInfo(p);
    }

    /** The Alert commands of a package the server received. */
    private static List<XDMParserElement> alerts(XDMParserElement pkg) {
        return pkg.child("SyncBody").childrenNamed("Alert");
    }

    /** The Data of the first Item in a package whose source is the given node. */
    private static String itemData(XDMParserElement e, String uri) {
        if ("Item".equals(e.name) && uri.equals(e.childText("Source/LocURI"))) return e.childText("Data");
        for (XDMParserElement c : e.children) {
            String d = itemData(c, uri);
            if (d != null) return d;
        }
        return null;
    }

    /** The result report (Generic Alert 1226) the server received for an operation node, or null. */
    private XDMParserElement report(String uri) {
        for (XDMParserElement pkg : received) for (XDMParserElement a : alerts(pkg)) {
            if ("1226".equals(a.childText("Data")) && uri.equals(a.childText("Item/Source/LocURI"))) return a;
        }
        return null;
    }

    /** The client's Status on a server command (by its CmdID), from the package after the server's first. */
    private XDMParserElement statusOn(String cmdRef) {
        for (XDMParserElement status : received.get(1).child("SyncBody").childrenNamed("Status")) {
            if (cmdRef.equals(status.childText("CmdRef"))) return status;
        }
        return null;
    }

    /** Waits for the client's dialog screen to be started with this dialog id (the intent's action). */
    private Intent awaitDialog(String id) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (XUIDialogActivity.class.getName().equals(next.getComponent().getClassName()) && id.equals(next.getAction())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Pushes a session whose server package holds a UIC alert (CmdID 2), then the given commands; returns the dialog shown. */
    private AlertDialog pushUicAlert(String code, String text, XDMParserElement... then) throws InterruptedException {
        firstReplyCommands.add(new XDMParserElement("Alert").add("CmdID", "2").add("Data", code)
                .add(new XDMParserElement("Item").add("Data", "MINDT=10&MAXDT=30"))
                .add(new XDMParserElement("Item").add("Data", text)));
        firstReplyCommands.addAll(Arrays.asList(then));
        push("fmm-dm");
        Robolectric.buildActivity(XUIDialogActivity.class, awaitDialog("104")).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pushStartsSessionAndServerRingsPhone() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        firstReplyCommands.add(replace("2", "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Messages",
                Base64.encodeToString("Call me".getBytes(), Base64.NO_WRAP)));
        firstReplyCommands.add(exec("3", "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Operations/Start"));
        push("fmm-dm");
        await(() -> broadcast("android.intent.action.dsm.DM_RING_MY_PHONE") != null);
        assertEquals("Call me", broadcast("android.intent.action.dsm.DM_RING_MY_PHONE").getStringExtra("message"));
        XDMParserElement first = received.get(0);
        assertEquals("1234", first.childText("SyncHdr/SessionID"));
        assertEquals("1200", alerts(first).get(0).childText("Data"));
    }

    @Test
    public void chunkedServerReplyIsReadWhole() throws Exception {
        chunkedReply = true;
        startClient(true);
        setServerId("fmm-dm");
        // the client parses the whole reply and answers its command
        firstReplyCommands.add(replace("2", "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Messages", "chunked"));
        push("fmm-dm");
        await(() -> received.size() > 1);
        assertEquals("200", statusOn("2").childText("Data"));
    }

    @Test
    public void pushFromUnknownServerStartsNoSession() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        push("other-server");
        drainTasks();
        assertEquals(0, received.size());
    }

    @Test
    public void fullyLockWithMessagePasswordAndNumberLocksPhoneAndReportsResult() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        String lock = "./Ext/OSPS/LAWMO/OSP/Operations/FullyLock";
        firstReplyCommands.add(replace("2", "./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone/Messages",
                Base64.encodeToString("Found it? Call me".getBytes(), Base64.NO_WRAP)));
        firstReplyCommands.add(replace("3", "./Ext/OSPS/LAWMO/OSP/Ext/Password", "4711"));
        firstReplyCommands.add(replace("4", "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/PhoneNumber", "0101234567"));
        firstReplyCommands.add(exec("5", lock));
        push("fmm-dm");
        await(() -> broadcast("android.intent.action.dsm.DM_LOCK_MY_PHONE") != null);
        Intent locked = broadcast("android.intent.action.dsm.DM_LOCK_MY_PHONE");
        assertEquals(app.getPackageName(), locked.getPackage()); // the password goes to this app alone
        assertEquals("Found it? Call me", locked.getStringExtra("message"));
        assertEquals("4711", locked.getStringExtra("password"));
        assertEquals("0101234567", locked.getStringExtra("number"));
        await(() -> report(lock) != null);
        assertEquals("1200", report(lock).childText("Item/Data"));
        assertEquals("corr-5", report(lock).childText("Correlator"));
    }

    @Test
    public void callRestrictionExecRunsAndReportsResult() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        String restriction = "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/Operations/Restriction";
        firstReplyCommands.add(exec("2", restriction));
        push("fmm-dm");
        await(() -> report(restriction) != null);
        assertEquals("202", statusOn("2").childText("Data"));
        assertEquals("1200", report(restriction).childText("Item/Data"));
        assertEquals("20", XDBLawmo.xdbLawmoGetExtCallRestrictionStatus());
    }

    @Test
    public void wipeExecThenWipeResultReportsOperationComplete() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        firstReplyCommands.add(replace("2", "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/External/ToBeWiped", "true"));
        firstReplyCommands.add(exec("3", "./Ext/OSPS/LAWMO/OSP/Operations/Wipe"));
        push("fmm-dm");
        await(() -> broadcast("android.intent.action.dsm.DM_WIPE") != null);
        assertEquals(20, broadcast("android.intent.action.dsm.DM_WIPE").getIntExtra("status", -1)); // SD card only
        int before = received.size();
        app.sendBroadcast(new Intent("android.intent.action.dsm.DM_WIPE_RESULT").putExtra("result", 1200));
        await(() -> received.size() > before);
        XDMParserElement report = alerts(received.get(before)).get(1);
        assertEquals("1226", report.childText("Data"));
        assertEquals("corr-3", report.childText("Correlator"));
        assertEquals("urn:oma:at:lawmo:1.0:OperationComplete", report.childText("Item/Meta/Type"));
        assertEquals("1200", report.childText("Item/Data"));
    }

    @Test
    public void updateUrlPointsSessionsAtNewServerPath() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/dm";
        app.sendBroadcast(new Intent("com.samsung.intent.action.pcw.UPDATE_URL").putExtra("DMServer", url));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, XDB.xdbGetProfileInfo().ServerUrl);
        push("fmm-dm");
        await(() -> !paths.isEmpty());
        assertEquals("/v2/dm", paths.get(0));
    }

    @Test
    public void pushWhileOfflineIsReportedThenRunsWhenWifiConnects() throws Exception {
        startClient(false);
        setServerId("fmm-dm");
        push("fmm-dm");
        assertEquals("1002", broadcast("com.samsung.intent.action.DELIVERY_REPORT").getStringExtra("errorCode"));
        assertEquals(0, received.size());
        setWifi(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> !received.isEmpty()); // the queued push's session
        assertEquals("1234", received.get(0).childText("SyncHdr/SessionID"));
    }

    @Test
    public void adminSettingEditsTheProfileThatSessionsUse() throws Exception {
        startClient(true);
        app.sendBroadcast(new Intent("android.intent.action.FMMDM_ADMIN_SETTING"));
        shadowOf(Looper.getMainLooper()).idle();
        XUIMainActivity main = Robolectric.buildActivity(XUIMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Preference setting = main.findPreference("settingdm");
        setting.getOnPreferenceClickListener().onPreferenceClick(setting);
        XUISettingActivity settings = Robolectric.buildActivity(XUISettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Preference profile = settings.findPreference("screen_preference");
        profile.getOnPreferenceClickListener().onPreferenceClick(profile);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Edit
        shadowOf(Looper.getMainLooper()).idle();
        XUIProfileActivity edit = Robolectric.buildActivity(XUIProfileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/dm";
        ((EditText) edit.findViewById(R.id.ProfileEdit2)).setText(url);
        ((EditText) edit.findViewById(R.id.ProfileEdit3)).setText("fmm-new");
        ((Spinner) edit.findViewById(R.id.spinner7)).setSelection(2); // MD5
        // Robolectric's Toast.makeText fails on the null text the client's shared toast is made with
        Field toast = XDMService.class.getDeclaredField("m_ToastAlreadyAdded");
        toast.setAccessible(true);
        toast.set(null, Toast.makeText(app, "", Toast.LENGTH_SHORT));
        edit.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // back saves
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        XDBProfileInfo saved = XDB.xdbGetProfileInfo();
        assertEquals(server.getAddress().getPort(), saved.ServerPort);
        assertEquals(1, saved.AuthType);
        push("fmm-new");
        await(() -> !paths.isEmpty());
        assertEquals("/v3/dm", paths.get(0));
    }

    @Test
    public void locationExecFindsPhoneAndReportsLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startClient(true);
        setServerId("fmm-dm");
        firstReplyCommands.add(exec("2", "./Ext/OSPS/MobileTraking/Operation/Get/Location"));
        push("fmm-dm");
        await(() -> broadcast("android.intent.action.dsm.DM_FIND_MY_PHONE") != null);
        int before = received.size();
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the executor takes the next fix
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        await(() -> received.size() > before);
        assertEquals("37.5", itemData(received.get(before), "./Ext/OSPS/MobileTraking/GPS/latitude"));
        assertEquals("127.25", itemData(received.get(before), "./Ext/OSPS/MobileTraking/GPS/longitude"));
    }

    @Test
    public void mqttAuthPushRunsSessionAndReportsNonces() throws Exception {
        startClient(true);
        nextNonce = "bm9uY2U=";
        app.sendBroadcast(new Intent("com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED"));
        await(() -> broadcast("com.samsung.intent.action.DM_AUTH_RESULT") != null);
        assertEquals("bm9uY2U=", broadcast("com.samsung.intent.action.DM_AUTH_RESULT").getStringExtra("clientNonce"));
        assertEquals(app.getPackageName(), broadcast("com.samsung.intent.action.DM_AUTH_RESULT").getPackage());
    }

    @Test
    public void unlockAlertStartsUserRequestSession() throws Exception {
        startClient(true);
        app.sendBroadcast(new Intent("com.samsung.Keyguard.UNLOCK_FMM_ALERT"));
        await(() -> !received.isEmpty());
        XDMParserElement alert = alerts(received.get(0)).get(1);
        assertEquals("1226", alert.childText("Data"));
        assertEquals("./Ext/OSPS/Unlock", alert.childText("Item/Source/LocURI"));
        assertEquals("urn:oma:at:lawmo:1.0:userrequest", alert.childText("Item/Meta/Type"));
    }

    @Test
    public void serverChallengeIsAnsweredWithMd5Credentials() throws Exception {
        startClient(true);
        XDBProfileInfo p = XDB.xdbGetProfileInfo();
        p.ServerID = "fmm-dm";
        p.UserName = "user";
        p.Password = "pwd";
        p.AuthType = 1; // MD5
        XDB.xdbSetProfileInfo(p);
        firstHdrStatus = "401";
        nextNonce = "bm9uY2U=";
        firstReplyCommands.add(exec("2", "./Ext/OSPS/LAWMO/OSP/Operations/FactoryReset"));
        push("fmm-dm");
        await(() -> received.size() >= 2 && XDMAgent.xdmAgentGetWorkSpace() == null); // the session has ended
        assertEquals("syncml:auth-md5", received.get(1).childText("SyncHdr/Cred/Meta/Type"));
        assertNull(broadcast("android.intent.action.dsm.DM_FACTORY_RESET")); // the reply that rejected the client commands nothing
    }

    @Test
    public void userStartedSessionShowsWaitThenConnectFailedOrDone() throws Exception {
        startClient(true);
        app.sendBroadcast(new Intent("android.intent.action.FMMDM_ADMIN_SETTING"));
        shadowOf(Looper.getMainLooper()).idle();
        XUIMainActivity main = Robolectric.buildActivity(XUIMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Preference start = main.findPreference("startdm");
        app.sendBroadcast(new Intent("com.samsung.intent.action.pcw.UPDATE_URL").putExtra("DMServer", "http://127.0.0.1:1/dm"));
        shadowOf(Looper.getMainLooper()).idle();
        start.getOnPreferenceClickListener().onPreferenceClick(start);
        awaitDialog("103"); // wait
        awaitDialog("111"); // connect failed: nothing listens there

        app.sendBroadcast(new Intent("com.samsung.intent.action.pcw.UPDATE_URL").putExtra("DMServer", serverUrl()));
        shadowOf(Looper.getMainLooper()).idle();
        start.getOnPreferenceClickListener().onPreferenceClick(start);
        awaitDialog("103");
        awaitDialog("171"); // done
        assertEquals("1201", alerts(received.get(0)).get(0).childText("Data")); // client-initiated
    }

    @Test
    public void serverConfirmAlertShowsDialogAndOkContinuesSession() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        AlertDialog confirm = pushUicAlert("1101", "Ring the phone?", exec("3", "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Operations/Start"));
        assertEquals("Ring the phone?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> broadcast("android.intent.action.dsm.DM_RING_MY_PHONE") != null);
    }

    @Test
    public void refusedConfirmationStopsTheCommandItGuards() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        pushUicAlert("1101", "Wipe?", exec("3", "./Ext/OSPS/LAWMO/OSP/Operations/FactoryReset"))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> received.size() >= 2);
        drainTasks();
        assertEquals("304", statusOn("2").childText("Data")); // the user said no
        assertEquals("215", statusOn("3").childText("Data")); // not executed
        assertNull(broadcast("android.intent.action.dsm.DM_FACTORY_RESET"));
    }

    @Test
    public void serverInputAlertSendsTheTypedTextBack() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        AlertDialog input = pushUicAlert("1102", "Your PIN?");
        ((EditText) input.findViewById(R.id.wssdmUicInput_edit)).setText("1234");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> received.size() >= 2);
        assertEquals("1234", statusOn("2").childText("Item/Data"));
    }

    @Test
    public void multipleChoiceAlertSendsTheDefaultAndTickedChoices() throws Exception {
        startClient(true);
        setServerId("fmm-dm");
        XDMParserElement alert = new XDMParserElement("Alert").add("CmdID", "2").add("Data", "1104")
                .add(new XDMParserElement("Item").add("Data", "MINDT=10&MAXDT=30&DR=2-10"))
                .add(new XDMParserElement("Item").add("Data", "Which ones?"));
        for (int i = 1; i <= 10; i++) alert.add(new XDMParserElement("Item").add("Data", "item " + i));
        firstReplyCommands.add(alert);
        push("fmm-dm");
        ActivityController<XUIDialogActivity> screen = Robolectric.buildActivity(XUIDialogActivity.class, awaitDialog("104")).setup();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choice.getListView().performItemClick(null, 3, 3); // the user ticks item 4
        screen.pause().resume(); // screen off and on
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> received.size() >= 2);
        List<String> chosen = new ArrayList<>();
        for (XDMParserElement item : statusOn("2").childrenNamed("Item")) chosen.add(item.childText("Data"));
        assertEquals(Arrays.asList("2", "4", "10"), chosen);
    }

    /** Robolectric's TabActivity shadow hands out a TabHost of its own, outside the screen: use the real one. */
    @Implements(TabActivity.class)
    public static class RealTabHost extends ShadowTabActivity {
        @RealObject private TabActivity real;

        @Override
        @Implementation
        protected TabHost getTabHost() {
            return reflector(TabActivityReflector.class, real).getTabHost();
        }
    }

    @ForType(TabActivity.class)
    interface TabActivityReflector {
        @Direct
        TabHost getTabHost();
    }
}
