package com.samsung.android.fmm.settings.stubUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import app.welmenix.WelmeNixUtil;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import vendor.keystore.Certificates;
import server.TestDevice;

/**
 * Another app asks for the app update; the store (a local http stand-in, reached by the store's host name)
 * answers the check and the download info, the apk is downloaded, its signer checked, and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private static final String STORE_HOST = "vas.samsungapps.com";
    private static volatile int storePort;

    static {
        // The store's host name leads to the local stand-in (a hosts entry for this JVM); nothing else is reachable.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!STORE_HOST.equals(u.getHost())) throw new IOException("no network here: " + u.getHost());
                return new URL("http", "127.0.0.1", storePort, u.getFile()).openConnection();
            }
        });
    }

    private Application app;
    private HttpServer store;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String signature;
    private final byte[] apk = "PK-new-fmm-build".getBytes(StandardCharsets.UTF_8);
    private String checkResultCode = "2";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.4.10.3";
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        X509Certificate signer = Certificates.create("CN=fmm release", pair.getPublic(), "CN=fmm release", pair.getPrivate(),
                false, null, null, null);
        StringBuilder sb = new StringBuilder();
        for (byte b : signer.getSignature()) sb.append((int) b);
        signature = sb.toString();
        // What the package manager reads from the downloaded file: its signer.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signer.getEncoded())};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(app.getCacheDir(), "fmm.apk").getPath(), archive);

        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", this::serve);
        store.start();
        storePort = store.getAddress().getPort();
    }

    @After
    public void tearDown() {
        store.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path + "?" + ex.getRequestURI().getRawQuery());
        byte[] body;
        if (path.equals("/stub/welmeNixCheck.as")) {
            body = ("<result><appId>com.samsung.android.fmm</appId><resultCode>" + checkResultCode + "</resultCode>"
                    + "<versionName>7.4.20.1</versionName><contentSize>" + apk.length + "</contentSize></result>").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/stub/stubDownload.as")) {
            body = ("<result><resultCode>1</resultCode><versionName>7.4.20.1</versionName><downloadURI>http://127.0.0.1:" + storePort
                    + "/files/fmm.apk</downloadURI><signature>" + signature + "</signature></result>").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/files/fmm.apk")) {
            body = apk;
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        TestDevice.idleUntil(what, 15000, done);
    }

    private StubExternalUpdateDialog requestUpdate() {
        app.sendBroadcast(new Intent("com.samsung.android.fmm.EXTERNAL_UPDATE_REQUEST").putExtra("caller", "com.example.finder"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("update window opened", screen);
        assertEquals(StubExternalUpdateDialog.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(StubExternalUpdateDialog.class, screen).setup().get();
    }

    @Test
    public void externalUpdateRequestDownloadsVerifiesAndInstalls() throws Exception {
        requestUpdate();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        await("apk handed to the installer", () -> !installer.getAllSessions().isEmpty());
        assertEquals(app.getPackageName(), installer.getAllSessions().get(0).getAppPackageName());
        assertEquals("Y", WelmeNixUtil.getStatus(app, "fmm.stub.update.request"));
        assertEquals("7.4.20.1", WelmeNixUtil.getStatus(app, "fmm.stub.api.latest.version"));
        assertTrue(requests.get(0), requests.get(0).startsWith("/stub/welmeNixCheck.as?appId=com.samsung.android.fmm"));
        assertTrue(requests.get(0), requests.get(0).contains("versionCode=7.4.10.3"));
        assertTrue(requests.get(1).startsWith("/stub/stubDownload.as?"));
        assertTrue(requests.get(2).startsWith("/files/fmm.apk"));
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(app.getCacheDir(), "fmm.apk").toPath())));
    }

    /** Error paths: a signer that does not match is not installed; no update at the store is reported to the caller. */
    @Test
    public void wrongSignerOrNoUpdateIsReportedToTheCaller() throws Exception {
        signature = "123";
        requestUpdate();
        await("download fails", () -> requests.size() >= 3);
        await("caller told", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT".equals(i.getAction())));
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        Intent result = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT".equals(i.getAction())).findFirst().get();
        assertEquals("com.example.finder", result.getPackage());
        assertEquals("fail", result.getStringExtra("result"));
        assertEquals("FMM_UPDATE_ERROR_DOWNLOAD_FAIL", result.getStringExtra("resultMessage"));

        shadowOf(app).clearBroadcastIntents();
        WelmeNixUtil.saveStatus(app, "fmm.stub.api.checked.time", "");
        checkResultCode = "0";
        requestUpdate();
        await("caller told of the failed check", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT".equals(i.getAction())));
        assertEquals("FMM_UPDATE_ERROR_CHECK_FAIL", shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.fmm.EXTERNAL_UPDATE_RESULT".equals(i.getAction())).findFirst().get()
                .getStringExtra("resultMessage"));
    }

    /** Versions compare part by part as numbers: 7.4.9.30 is older than the installed 7.4.10.3, 7.4.10.3.1 newer. */
    @Test
    public void latestVersionIsComparedByItsNumbers() throws Exception {
        WelmeNixUtil.saveStatus(app, "fmm.stub.api.latest.version", "7.4.9.30");
        assertFalse(WelmeNixUtil.isUpdateAvailable(app));
        WelmeNixUtil.saveStatus(app, "fmm.stub.api.latest.version", "7.4.10.3.1");
        assertTrue(WelmeNixUtil.isUpdateAvailable(app));
    }

    /** In the app: About shows the known update; its button, once the notice is confirmed, downloads and installs. */
    @Test
    public void aboutUpdateButtonInstallsTheKnownUpdate() throws Exception {
        WelmeNixUtil.saveStatus(app, "fmm.stub.api.latest.version", "7.4.20.1");
        WelmeNixUtil.saveStatus(app, "fmm.stub.api.checked.time", String.valueOf(System.currentTimeMillis()));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.fmm_about_new_version),
                ((TextView) about.findViewById(R.id.aboutStatusTextView)).getText().toString());
        about.findViewById(R.id.checkUpdate).performClick();
        ShadowActivity.IntentForResult notice = shadowOf(about).getNextStartedActivityForResult();
        assertEquals("com.sec.dsm.system.FMMCommonDialog", notice.intent.getComponent().getClassName());
        assertEquals(1013, notice.intent.getIntExtra("requestCode", 0));
        shadowOf(about).receiveResult(notice.intent, Activity.RESULT_OK, null);

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        await("apk handed to the installer", () -> !installer.getAllSessions().isEmpty());
        assertTrue(requests.get(0), requests.get(0).startsWith("/stub/stubDownload.as?"));
        assertEquals(app.getPackageName(), WelmeNixUtil.getStatus(app, "fmm.stub.update.caller"));
    }
}
