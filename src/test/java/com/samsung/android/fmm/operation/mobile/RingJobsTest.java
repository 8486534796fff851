package com.samsung.android.fmm.operation.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import account.AccountManager2;

import app.fmm.ui.TaggedDelegate;
import app.mcf.DeviceInfo;
import app.mcf.task.MessagingTask;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.fmm.application.FmmService;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.push.FmmFirebaseMessagingService;

import com.sec.dsm.system.task.SlidingTab;

import mcf.McfManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.AppServer;
import server.NoNativeLibrary;
import server.SignedRequest;
import wearable.ble.BleController;

/**
 * The ways a ring is started (server operation, external request, tag button, nearby device
 * over MCF) and the ring screen; the user server is the local stand-in AppServer.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class RingJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        AccountVO account = new AccountVO();
        account.setEmail("user@example.com");
        account.setDeviceId("own-device-1");
        account.setUserId("user-1");
        account.setAccessToken("token-1");
        AccountManager2.getInstance(app).setAccountInfo(account);
    }

    /** Waits for a started service that matches, idling the main looper (the app's handlers run on threads). */
    private Intent awaitService(Predicate<Intent> match) throws InterruptedException {
        List<Intent> seen = new ArrayList<>();
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                seen.add(s);
            }
            for (Intent s : seen) {
                if (match.test(s)) return s;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(b.getAction())) return b;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static boolean isRing(Intent i) {
        return i.getComponent() != null && DSMRingMyMobileService.class.getName().equals(i.getComponent().getClassName());
    }

    /** The FmmService start the receiver asked for, run as the system would run it. */
    private void runFmmService(String action) throws InterruptedException {
        Intent start = awaitService(i -> action.equals(i.getAction()));
        assertNotNull("FmmService started with " + action, start);
        Robolectric.buildService(FmmService.class, start).create().startCommand(0, 1);
    }

    /** Another app's ring request toggles the ring and the caller gets the ring status. */
    @Test
    public void externalRingRequestTogglesRingAndAnswersTheCaller() throws Exception {
        app.sendBroadcast(new Intent("com.samsung.android.fmm.EXTERNAL_RING_REQUEST")
                .putExtra("oprtType", "start").putExtra("targetPackage", "com.samsung.android.oneconnect"));
        runFmmService("EXTERNAL_RING_OPERATION");

        Intent ring = awaitService(RingJobsTest::isRing);
        assertNotNull("ring service started", ring);
        assertEquals("toggle", ring.getStringExtra("ringType"));
        assertEquals("tag", ring.getStringExtra("src"));
        assertEquals("com.samsung.android.oneconnect", ring.getStringExtra("targetPackage"));
        Intent status = awaitBroadcast("com.samsung.android.fmm.EXTERNAL_RING_STATUS_ALERT");
        assertNotNull("status sent to the caller", status);
        assertEquals("com.samsung.android.oneconnect", status.getPackage());
        assertEquals("finished", status.getStringExtra("ringStatus"));
    }

    /** The tag button naming this phone rings it directly. */
    @Test
    public void tagButtonForThisPhoneRingsIt() throws Exception {
        app.sendBroadcast(new Intent("com.samsung.android.fmm.ADD_OPERATION_D2S").putExtra("targetDevice", "OWN-DEVICE-1"));
        runFmmService("com.samsung.android.fmm.ADD_OPERATION_D2S");

        Intent ring = awaitService(RingJobsTest::isRing);
        assertNotNull("ring service started", ring);
        assertEquals("toggle", ring.getStringExtra("ringType"));
        assertEquals("tag", ring.getStringExtra("src"));
    }

    /** The tag button naming another device of the user asks the user server to ring it; its answer goes to the requester. */
    @Test
    public void tagButtonForAnotherDevicePostsD2sRing() throws Exception {
        NoNativeLibrary.useKeystoreStandIn();
        try (AppServer server = new AppServer()) {
            server.point(app);
            server.holdDevice("user-1", "other-device-2");
            app.sendBroadcast(new Intent("com.samsung.android.fmm.ADD_OPERATION_D2S")
                    .putExtra("targetDevice", "other-device-2").putExtra("userId", "user-1")
                    .putExtra("operationType", "ring").putExtra("requestId", "req-7")
                    .putExtra("requestorPackage", "com.example.tagapp").putExtra("requestorId", "tag-9")
                    .putExtra("ownerUserId", "user-1"));
            runFmmService("com.samsung.android.fmm.ADD_OPERATION_D2S");

            SignedRequest post = server.next(8000);
            assertNotNull("request reached the user server", post);
            assertEquals("/v1/sup/fmx/operation/d2s/ring/toggle", post.path);
            assertEquals("other-device-2", post.payload.getString("deviceId"));
            assertEquals("req-7", post.payload.getString("requestId"));
            Intent result = awaitBroadcast("com.samsung.android.fmm.ADD_OPERATION_D2S_RESULT");
            assertNotNull(result);
            assertEquals("com.example.tagapp", result.getPackage());
            assertEquals("req-7", result.getStringExtra("requestId"));
            assertEquals("FMM_D2S-1000", result.getStringExtra("errorCode"));
            assertEquals("success", result.getStringExtra("result"));
            assertTrue("other device rings", server.ringing.contains("other-device-2"));
        }
    }

    /** A nearby device's "start ring" over MCF starts the ring with its device id and the default message. */
    @Test
    public void nearbyDeviceStartRingOverMcf() throws Exception {
        DeviceInfo peer = new DeviceInfo();
        peer.deviceId = "peer-5";
        peer.deviceName = "Watch";
        peer.contents = new JSONObject().put("O", "SR").put("ID", "peer-5");
        new TaggedDelegate(16, McfManager.getInstance(app)).onDeviceMessageReceived(peer);

        Intent ring = awaitService(RingJobsTest::isRing);
        assertNotNull("ring service started", ring);
        assertEquals("start", ring.getStringExtra("status"));
        assertEquals("peer-5", ring.getStringExtra("mcfDevice"));
        assertTrue(ring.getStringExtra("message").length() > 0);
    }

    /** D2S rule: a request lacking its parameters is not sent and fails with FMM_D2S-1002. */
    @Test
    public void tagButtonRequestWithoutParametersFails() throws Exception {
        app.sendBroadcast(new Intent("com.samsung.android.fmm.ADD_OPERATION_D2S")
                .putExtra("targetDevice", "other-device-2").putExtra("requestorPackage", "com.example.tagapp"));
        runFmmService("com.samsung.android.fmm.ADD_OPERATION_D2S");

        Intent result = awaitBroadcast("com.samsung.android.fmm.ADD_OPERATION_D2S_RESULT");
        assertNotNull(result);
        assertEquals("fail", result.getStringExtra("result"));
        assertEquals("FMM_D2S-1002", result.getStringExtra("errorCode"));
    }

    /** Nearby ring rules: the op-code list, stop ring, and an unknown op code, each answered over MCF to the sender. */
    @Test
    public void mcfOpCodesAreAnsweredToTheSender() throws Exception {
        List<Object[]> replies = new ArrayList<>();
        BleController mcf = (BleController) Proxy.newProxyInstance(BleController.class.getClassLoader(),
                new Class<?>[]{BleController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMessage")) replies.add(args);
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        for (String op : new String[]{"OL", "FR", "XX"}) {
            new MessagingTask(app, 2, "peer-5", new JSONObject().put("O", op).put("ID", "peer-5"), mcf).run();
        }
        assertEquals(3, replies.size());
        JSONObject list = (JSONObject) replies.get(0)[1];
        assertEquals("peer-5", replies.get(0)[0]);
        assertEquals("Y", list.getString("R"));
        assertEquals("[\"OL\",\"SU\",\"FU\",\"SR\",\"FR\"]", list.getJSONArray("OL").toString());
        assertEquals("Y", ((JSONObject) replies.get(1)[1]).getString("R"));
        Intent stop = awaitService(RingJobsTest::isRing);
        assertEquals("stop", stop.getStringExtra("status"));
        assertEquals("N", ((JSONObject) replies.get(2)[1]).getString("R"));
    }

    /** The server's RingMyPhoneMessage, fetched after a push, rings the phone and is reported as started. */
    @Test
    public void remoteRingOperationRingsAndIsReported() throws Exception {
        NoNativeLibrary.useKeystoreStandIn();
        try (AppServer server = new AppServer()) {
            server.point(app);
            android.provider.Settings.System.putInt(app.getContentResolver(), "remote_control", 1);
            server.queueOperation("own-device-1", new JSONObject().put("operation", "RingMyPhoneMessage")
                    .put("data", new JSONObject().put("message", "Call Kim").put("status", "start").toString()));
            ServiceController<FmmService> fmm = Robolectric.buildService(FmmService.class).create();
            Bundle push = new Bundle();
            push.putString("message", new JSONObject().put("msgId", "m-ring").put("clientType", "DM")
                    .put("msg", Base64.encodeToString("nonce-ring".getBytes(), Base64.NO_WRAP)).toString());
            Robolectric.setupService(FmmFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

            Intent ring = null;
            SignedRequest result = null;
            for (int i = 0; i < 300 && (ring == null || result == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                    if (s.getComponent() != null && FmmService.class.getName().equals(s.getComponent().getClassName())) {
                        fmm.get().onStartCommand(s, 0, i + 1);
                    } else if (isRing(s)) {
                        ring = s;
                    }
                }
                synchronized (server) {
                    for (SignedRequest r : server.received) {
                        if (r.path.equals("/v2/sdm/engine/updateResult/ringmyphonemessage")) result = r;
                    }
                }
                Thread.sleep(50);
            }
            assertNotNull("ring service started", ring);
            assertEquals("Call Kim", ring.getStringExtra("message"));
            assertEquals("start", ring.getStringExtra("status"));
            assertNotNull("result reported", result);
            assertTrue(result.body, result.payload.toString().contains("2800"));
            fmm.destroy();
        }
    }

    /** Ring screen: the ring page shows the message; sliding its tab closes it, which stops the ring. */
    @Test
    public void ringScreenSlideStopsTheRing() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ServiceController<DSMRingMyMobileService> ringService = Robolectric.buildService(DSMRingMyMobileService.class,
                new Intent(app, DSMRingMyMobileService.class).putExtra("message", "Call Kim").putExtra("src", "fmm"));
        DSMRingMyMobileService service = ringService.create().startCommand(0, 1).get();
        Intent screenIntent = null;
        for (int i = 0; i < 100 && screenIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screenIntent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("ring screen opened", screenIntent);
        ActivityController<DSMRingMyMobile> screen = Robolectric.buildActivity(DSMRingMyMobile.class, screenIntent).setup();
        assertEquals("Call Kim", ((TextView) screen.get().findViewById(0x7F080274)).getText().toString());

        ((SlidingTab) screen.get().findViewById(0x7F080397)).dispatchTriggerEvent(1);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.samsung.android.fmm.DSM_RINGTONE_TIMEOUT".equals(i.getAction())));
        assertTrue("ring stopped", shadowOf(service).isStoppedBySelf());
        ringService.destroy();
    }
}
