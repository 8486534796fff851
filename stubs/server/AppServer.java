// Stands in for the app's servers (DM engine, MG push gateway, NMS auth), which command devices and are
// not rebuilt: an https server on 127.0.0.1 (port chosen at start) with a certificate made at run time,
// answering from the request it receives. point(context) sets the "mg_prop_domain" preference as the
// developer settings screen does, so DomainUtil gives this host for DM, MG and UP. The TLS on both sides is
// the JVM's own (SunJSSE): a Robolectric test using it runs with @ConscryptMode(ConscryptMode.Mode.OFF).
package server;

import android.content.Context;

import com.samsung.android.fmm.common.util.PrefUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.json.JSONArray;
import org.json.JSONObject;

import vendor.keystore.Certificates;

public final class AppServer implements AutoCloseable {
    private static final String ENGINE = "/v2/sdm/engine/";
    private static final String PUSH = "/v2/smg/messaging/push/";

    /** Every request received, in order. */
    public final List<SignedRequest> received = new ArrayList<>();
    private final BlockingQueue<SignedRequest> arrivals = new LinkedBlockingQueue<>();
    /** Operations waiting for a device's getOperation, by the imei the request names. */
    private final Map<String, Deque<JSONObject>> operations = new HashMap<>();
    /** Push registrations: deviceId -> registrationId of the last register.json. */
    private final Map<String, String> registrations = new HashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private final SSLSocketFactory previousFactory;

    public AppServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509Certificate cert = Certificates.create("CN=127.0.0.1", pair.getPublic(), "CN=127.0.0.1", pair.getPrivate(), false,
                null, Extension.subjectAlternativeName, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), password, new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext serverTls = SSLContext.getInstance("TLS", "SunJSSE");
        serverTls.init(kmf.getKeyManagers(), null, random);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        server.createContext("/", this::handle);
        server.start();

        // The client (Volley's HurlStack) uses HttpsURLConnection: it trusts this certificate besides the JVM's
        // own roots until close().
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
        clientTls.init(null, new TrustManager[]{trusting(cert)}, random);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    private static X509TrustManager trusting(X509Certificate own) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init((KeyStore) null);
        X509TrustManager system = (X509TrustManager) tmf.getTrustManagers()[0];
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                if (chain.length == 1 && chain[0].equals(own)) {
                    return;
                }
                system.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
    }

    /** "127.0.0.1:port", the value the domain preference takes. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at this server: the "mg_prop_domain" preference, set as SaveSettingsDialogListener sets it. */
    public void point(Context context) {
        PrefUtil.setPref(context.getApplicationContext(), true, "mg_prop_domain", domain());
    }

    /** Queues an operation (e.g. {operation, data}) for the next getOperation naming this imei. */
    public synchronized void queueOperation(String imei, JSONObject operation) {
        operations.computeIfAbsent(imei, k -> new ArrayDeque<>()).add(operation);
    }

    /** The next request received (waits up to timeoutMs), or null. */
    public SignedRequest next(long timeoutMs) throws InterruptedException {
        return arrivals.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String encoding = headers.get("content-encoding");
            InputStream in = new ByteArrayInputStream(raw);
            if (encoding != null && encoding.contains("gzip") && raw.length > 0) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            SignedRequest request = new SignedRequest(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, body);
            JSONObject reply;
            int status = 200;
            synchronized (this) {
                received.add(request);
                reply = answer(request);
            }
            if (reply == null) {
                status = 204;
            } else if (reply.has("httpStatus")) {
                status = (Integer) reply.remove("httpStatus");
            }
            arrivals.add(request);
            send(exchange, status, reply);
        } catch (Exception e) {
            try {
                send(exchange, 500, new JSONObject().put("error", String.valueOf(e)));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject reply) throws Exception {
        if (reply == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /** The reply body for a request; null gives HTTP 204, a "httpStatus" member another status. */
    private JSONObject answer(SignedRequest request) throws Exception {
        String path = request.path;
        if (path.startsWith(ENGINE) || path.startsWith(PUSH)) {
            if (!request.signatureValid || request.payload == null) {
                return error(401, "signature");
            }
        }
        JSONObject payload = request.payload;
        if (path.equals(ENGINE + "getOperation")) {
            Deque<JSONObject> queued = operations.remove(payload.optString("imei"));
            if (queued == null || queued.isEmpty()) {
                return null;
            }
            JSONArray list = new JSONArray();
            for (JSONObject op : queued) {
                if (!op.has("sessionId")) {
                    op.put("sessionId", UUID.randomUUID().toString());
                }
                if (!op.has("requestId")) {
                    op.put("requestId", UUID.randomUUID().toString());
                }
                list.put(op);
            }
            return new JSONObject().put("operation", list);
        }
        if (path.startsWith(ENGINE + "updateResult/")) {
            // the result stays in `received`; the client reads only the status
            return new JSONObject().put("resultCode", "0");
        }
        if (path.equals(PUSH + "register.json")) {
            String deviceId = payload.optString("deviceId");
            String registrationId = payload.optString("registrationId");
            if (deviceId.isEmpty() || registrationId.isEmpty()) {
                return error(400, "BIZ-3001");
            }
            registrations.put(deviceId, registrationId);
            return new JSONObject().put("targetURL", targetUrls());
        }
        if (path.equals(PUSH + "checkregion")) {
            String registered = registrations.get(payload.optString("deviceId"));
            JSONObject reply = new JSONObject().put("rId", payload.optString("registrationId"));
            if (registered == null || !registered.equals(payload.optString("registrationId"))) {
                return reply.put("errorCode", "BIZ-3101");
            }
            return reply.put("targetURL", targetUrls());
        }
        if (path.equals(PUSH + "deliveryreport.json")) {
            return new JSONObject().put("messageId", payload.opt("messageId"));
        }
        if (path.endsWith("/auth/nonce")) {
            String nonce = new BigInteger(128, random).toString(16);
            nonces.add(nonce);
            return new JSONObject().put("nonce", nonce);
        }
        if (path.endsWith("/auth/token")) {
            String certs = request.header("X-FIND-NMS-CERTIFICATE");
            if (!nonces.remove(request.header("X-FIND-NMS-NONCE")) || SignedRequest.chainOf(certs) == null) {
                return error(401, "nonce or certificate");
            }
            String token = UUID.randomUUID().toString();
            return new JSONObject().put("token", token).put("expiresAt", System.currentTimeMillis() + 3600_000L);
        }
        return error(404, path);
    }

    private JSONObject targetUrls() throws Exception {
        String base = "https://" + domain();
        return new JSONObject().put("dmUrl", base).put("dsUrl", base).put("kmsUrl", base).put("locUrl", base)
                .put("mgdrUrl", base).put("ospUrl", base);
    }

    private static JSONObject error(int status, String code) throws Exception {
        return new JSONObject().put("httpStatus", status).put("errorCode", code);
    }

    @Override
    public void close() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }
}
