package com.sec.pcw.device;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The message gateway (and DM server) of the push client's tests: an https server on 127.0.0.1 with a
 * certificate this JVM is told to trust, named as "mg.url" in fmm.prop in the app's files folder, where
 * the client reads its gateway host. It records each request ("METHOD /path?query body") and answers
 * mqttConfig requests with mqttConfig, everything else with reply. Tests using it run with
 * Conscrypt off, so the JVM's TLS reads the trust store.
 */
public class LocalGateway implements AutoCloseable {

    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile String reply = "<DeliveryReportVO><errorCode>BIZ-0030</errorCode></DeliveryReportVO>";
    public volatile String mqttConfig = "<mqttConfig><supported>false</supported></mqttConfig>";
    private final HttpsServer server;

    public LocalGateway() throws Exception {
        // one certificate per JVM (kept in a system property: each Robolectric sandbox has its own statics,
        // while the JVM's TLS defaults are shared)
        String path = System.getProperty("fmm.test.gateway.keystore");
        if (path == null) {
            File ks = new File(Files.createTempDirectory("mg").toFile(), "mg.p12");
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "mg",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
            path = ks.getPath();
            System.setProperty("fmm.test.gateway.keystore", path);
        }
        File keyStore = new File(path);
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            byte[] out = (ex.getRequestURI().getPath().endsWith("mqttConfig") ? mqttConfig : reply).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();

        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "fmm.prop"))) {
            w.write("mg.url=127.0.0.1:" + server.getAddress().getPort() + "\n");
        }
    }

    /** https://127.0.0.1:port/ */
    public String base() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String next() throws InterruptedException {
        String r = requests.poll(20, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", r);
        return r;
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }
}
