package com.sec.pcw.device.service;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.sec.pcw.device.db.DMDBOpenHelper;
import com.sec.pcw.device.provider.PCWContentProvider;
import com.sec.pcw.device.receiver.GCMReceiver;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2: a GCM token goes from the REGISTRATION broadcast through the registration service to the message
 * gateway (XML POST over https to a local server, named in fmm.prop as the client reads it); the reply
 * marks the device registered and hands the server URLs to value.db and the DM client.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GCMRegistrationServiceTest {

    private static final String DM_URL = "https://dm.test.example/v1/sdm/magicsync/dm";

    private Application app;
    private HttpsServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field helper = DMDBOpenHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);

        // a certificate for 127.0.0.1, which this JVM's default trust store then holds
        File ks = new File(app.getCacheDir(), "mg.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "mg",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = ("<RegisterResultVO><errorCode>BIZ-0010</errorCode><TargetURL><DM>" + DM_URL + "</DM>"
                    + "<DS>https://ds.test.example/sync</DS><MG_DR>https://mg.test.example/dr</MG_DR>"
                    + "<OSP>https://osp.test.example/loc</OSP></TargetURL></RegisterResultVO>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileWriter w = new FileWriter(new File(storage, "fmm.prop"))) {
            w.write("mg.url=127.0.0.1:" + server.getAddress().getPort() + "\n");
        }

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        shadowOf(AccountManager.get(app)).addAccount(new Account("kim@example.com", "com.osp.app.signin"));
        Field f = GCMReceiver.class.getDeclaredField("SIGNATURES");
        f.setAccessible(true);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        gsf.signatures = (Signature[]) f.get(null);
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Test
    public void gcmTokenIsRegisteredAtTheMessageGateway() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-token-1"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationService.class.getName(), started.getComponent().getClassName());
        assertEquals("kim@example.com", started.getStringExtra("userId"));

        Robolectric.buildService(GCMRegistrationService.class, started).create().startCommand(0, 1);

        String request = requests.poll(20, TimeUnit.SECONDS);
        assertNotNull("the gateway got no request", request);
        assertTrue(request, request.startsWith("/v1/smg/messaging/push/register "));
        assertTrue(request, request.contains("<registrationId>gcm-token-1</registrationId>"));
        assertTrue(request, request.contains("<pushType>GCM</pushType><clientType>DMD</clientType>"));
        for (int i = 0; i < 200 && !PreferencesUtil.isMGRegistered(app, "GCM"); i++) Thread.sleep(50);
        assertTrue(PreferencesUtil.isMGRegistered(app, "GCM"));
        assertEquals("kim@example.com", lastBroadcast("com.samsung.intent.action.SETTING_DS_USERID_RECEIVED").getStringExtra("user_id"));
        assertEquals(DM_URL, lastBroadcast("com.samsung.intent.action.pcw.UPDATE_URL").getStringExtra("DMServer"));

        // what the executor and the DM client read: the provider over value.db
        Robolectric.setupContentProvider(PCWContentProvider.class, PCWContentProvider.AUTHORITY);
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.sec.pcw.device/value"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(DM_URL, new String(Base64.decode(c.getString(c.getColumnIndex("mvalue")), Base64.URL_SAFE)));
        }
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }
}
