package server;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import account.AccountConsentStatusMonitor;
import account.AccountManager2;
import activation.NmsAuthManager;
import app.dm.ActivationSession;
import app.push.PushManager;
import app.store.PushFilterDbHelper;
import app.store.WearableStore;
import fmm.operation.ExecutorManager;
import fmm.operation.ModeConditionChecker;
import pushfilter.PushFilterStore;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.osp.app.signin.AccountServiceStandIn;
import com.samsung.android.fmm.application.FmmService;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.push.FmmFirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A device for the job tests, pointed at the server stand-in (AppServer), requests signed by the keystore stand-in
 * (run with NoNativeLibrary): runs FmmService on the intents the app starts it with (the system's part), keeps the
 * other started services. Each test part's device extends it with its own account and helpers.
 */
public class TestDevice implements AutoCloseable {
    public static final String SA_TYPE = "com.osp.app.signin";
    public static final String EMAIL = "kim@example.com";

    public final Application app;
    public final AppServer server;
    /** Services the app started other than FmmService. */
    public final List<Intent> started = new ArrayList<>();
    /** Actions of the intents delivered to FmmService, in order. */
    public final List<String> delivered = new ArrayList<>();
    public ServiceController<FmmService> controller;
    public FmmService service;
    private int startId;

    protected TestDevice(Application app) throws Exception {
        this.app = app;
        resetSingletons();
        NoNativeLibrary.useKeystoreStandIn();
        ShadowSystemProperties.override("CscFeature_Setting_ConfigOpMenuStructure", "Global");
        server = new AppServer();
        server.point(app);
    }

    /** The process singletons that keep an earlier test's application (each test has its own). */
    private static void resetSingletons() throws Exception {
        PushManager.instance = null;
        PushManager.registrars = null;
        PushFilterStore.instance = null;
        PushFilterDbHelper.instance = null;
        PushFilterDbHelper.pushFilterInstance = null;
        WearableStore.instance = null;
        ActivationSession.instance = null;
        AccountManager2.instance = null;
        AccountConsentStatusMonitor.instance = null;
        ExecutorManager.instance = null;
        ModeConditionChecker.instance = null;
        LawmoUtil.lawmoManager = null;
        NmsAuthManager.sharedInstance = null;
        Field field = FirebaseMessaging.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The account app's account on the device, with the values it gives on a token request. */
    public Account addAccount(String[][] userData) {
        Account account = new Account(EMAIL, SA_TYPE);
        AccountManager manager = AccountManager.get(app);
        shadowOf(manager).addAccount(account);
        for (String[] pair : userData) {
            manager.setUserData(account, pair[0], pair[1]);
        }
        return account;
    }

    /** The account info kept at sign-in for this device and user. */
    public void setAccountInfo(String imei, String user) {
        AccountVO vo = new AccountVO();
        vo.setDeviceId(imei);
        vo.setUserId(user);
        vo.setEmail(EMAIL);
        AccountManager2.getInstance(app).setAccountInfo(vo);
    }

    /** The account app's stand-in, bound for the account service. */
    public AccountServiceStandIn bindAccountApp() {
        AccountServiceStandIn accountApp = new AccountServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setPackage(SA_TYPE),
                new ComponentName(SA_TYPE, "com.osp.app.signin.AccountService"), accountApp);
        return accountApp;
    }

    /** The account app installed, with the terms-and-conditions version (2.0) that asks for consent. */
    public void installAccountApp() {
        PackageInfo account = new PackageInfo();
        account.packageName = SA_TYPE;
        account.applicationInfo = new ApplicationInfo();
        account.applicationInfo.packageName = SA_TYPE;
        account.applicationInfo.metaData = new Bundle();
        account.applicationInfo.metaData.putFloat("TNC_SYS_VER", 2.0f);
        shadowOf(app.getPackageManager()).installPackage(account);
    }

    /** FmmService, created on the first call. */
    public FmmService service() {
        if (service == null) {
            controller = Robolectric.buildService(FmmService.class);
            service = controller.create().get();
        }
        return service;
    }

    /** Runs FmmService on the intent as the system would start it, then on each intent the app starts it with. */
    public void start(Intent intent) {
        service().onStartCommand(intent, 0, ++startId);
        pump();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs after the main looper ran, before the started intents are delivered. */
    protected void beforeDelivery() {
    }

    /** Delivers the intents started for FmmService and runs the main looper. */
    public void pump() {
        idle();
        beforeDelivery();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && FmmService.class.getName().equals(i.getComponent().getClassName())) {
                delivered.add(i.getAction());
                service().onStartCommand(i, 0, ++startId);
            } else {
                started.add(i);
            }
            idle();
        }
    }

    /** Runs what the app starts until the condition holds; fails after 10 s. */
    public void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pump();
            Thread.sleep(50);
        }
        pump();
        if (!done.getAsBoolean()) {
            throw new AssertionError(what);
        }
    }

    /** Runs the main looper until the condition holds; fails after the time (for tests that run no FmmService). */
    public static void idleUntil(String what, long timeoutMs, BooleanSupplier done) throws InterruptedException {
        if (idleFor(timeoutMs, () -> done.getAsBoolean() ? Boolean.TRUE : null) == null) {
            throw new AssertionError(what);
        }
    }

    /** Runs the main looper until the supplier gives a value, and returns it; null after the time. */
    public static <T> T idleFor(long timeoutMs, Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        T got;
        while ((got = pollOnce(value)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got;
    }

    /** The supplier's value, or null when an app thread changed the list it read meanwhile (it is read again). */
    private static <T> T pollOnce(Supplier<T> value) {
        try {
            return value.get();
        } catch (java.util.ConcurrentModificationException e) {
            return null;
        }
    }

    /** The next request the server received (intents pumped meanwhile), or null after 15 s. */
    public SignedRequest next() throws InterruptedException {
        return next(15000);
    }

    /** The next request the server received within the time (intents pumped meanwhile), or null. */
    public SignedRequest next(long timeoutMs) throws InterruptedException {
        for (long i = 0; i < timeoutMs / 50; i++) {
            SignedRequest r = server.next(50);
            if (r != null) {
                return r;
            }
            pump();
        }
        return null;
    }

    /** The first request to this path the server received that matches, waiting (and pumping) up to 20 s. */
    public SignedRequest awaitRequest(String path, Predicate<SignedRequest> which) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            pump();
            synchronized (server) {
                for (SignedRequest r : server.received) {
                    if (r.path.equals(path) && which.test(r)) {
                        return r;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A location fix taken now. */
    public static Location fix(String provider, double lat, double lon, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The push message (a MessageVO) whose operation data decodes to "nonce-<msgId>". */
    public static JSONObject message(String msgId) throws JSONException {
        String data = Base64.encodeToString(("nonce-" + msgId).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new JSONObject().put("msgId", msgId).put("msg", data).put("clientType", "DM");
    }

    /** An FCM push of this message (a MessageVO). */
    public void push(JSONObject message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message.toString());
        FmmFirebaseMessagingService fcm = Robolectric.setupService(FmmFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage(bundle));
        pump();
    }

    /** Queues the operation (its data, if any, as a JSON string) for the next getOperation naming this imei or uid. */
    public void queue(String imei, String operation, JSONObject data) throws JSONException {
        JSONObject op = new JSONObject().put("operation", operation);
        if (data != null) {
            op.put("data", data.toString());
        }
        server.queueOperation(imei, op);
    }

    /** The operation result in an updateResult report. */
    public static JSONObject result(SignedRequest report) throws JSONException {
        assertNotNull("no updateResult", report);
        return report.payload.getJSONArray("operations").getJSONObject(0);
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }
}
