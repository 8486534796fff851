// Stands in for the app's servers (DM engine, MG push gateway, user server /v1/sup, NMS auth, offline-finding
// kms/loc nodes, chaser, privacy-notice service, account profile), which command devices and are
// not rebuilt: an https server on 127.0.0.1 (port chosen at start) with a certificate made at run time,
// answering from the request it receives. point(context) sets the "mg_prop_domain" preference as the
// developer settings screen does, so DomainUtil gives this host for DM, MG and UP. The TLS on both sides is
// the JVM's own (SunJSSE): a Robolectric test using it runs with @ConscryptMode(ConscryptMode.Mode.OFF).
// Hosts the code names itself (the NMS/offline-finding hosts of DomainUtil.getNmsDomain, which reads no
// setting) resolve to this server while it runs, as a name service would: an https URL to any host but
// 127.0.0.1 opens a connection here, with the host it named sent as "X-Standin-Host" (SignedRequest.host).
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
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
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
    private static final String KMS_NODE = "/fmm/v2/kms/of/node/";
    private static final String LOC_NODE = "/fmm/v2/loc/of/node/";
    private static final String USER = "/v1/sup/";
    private static final String CHASER = "/chaser/";
    private static final String PROFILE = "/v2/profile/user/user/";
    /** How many private ids a registered node keeps in its pool (this server's setting). */
    private static final int PRIVACY_ID_POOL_SIZE = 20;

    /** Every request received, in order. */
    public final List<SignedRequest> received = new CopyOnWriteArrayList<>(); // tests read it while requests arrive
    private final BlockingQueue<SignedRequest> arrivals = new LinkedBlockingQueue<>();
    /** Operations waiting for a device's getOperation, by the imei the request names. */
    private final Map<String, Deque<JSONObject>> operations = new HashMap<>();
    /** Push registrations: deviceId -> registrationId of the last register.json. */
    private final Map<String, String> registrations = new HashMap<>();
    private final Set<String> nonces = new HashSet<>();
    /** Offline-finding nodes registered through kms/of/node/find/on: deviceId -> the body sent. */
    public final Map<String, JSONObject> nodes = new HashMap<>();
    /** The privateIdConfig find/on gave each node: deviceId -> config. */
    private final Map<String, JSONObject> configs = new HashMap<>();
    /** End-to-end key pairs sent through e2ee/key: deviceId -> the body sent (privateKey, publicKey, iv), with "mdfyDt". */
    public final Map<String, JSONObject> e2eeKeys = new HashMap<>();
    /** Service data a test announces for a registered node (as its advertising would): serviceData -> deviceId. */
    private final Map<String, String> announced = new HashMap<>();
    /** Wearables registered on the user server: "parentDevice/uid" -> the wearable JSON. */
    public final Map<String, JSONObject> wearables = new HashMap<>();
    /** Wearables marked lost by a test: uid -> lost message. */
    private final Map<String, String> lost = new HashMap<>();
    /** Device names reported (alert 13): physicalAddress -> the body sent. */
    public final Map<String, JSONObject> deviceNames = new HashMap<>();
    /** Last-location agreements reported: dvcePhslAddr -> timeStamp. */
    public final Map<String, String> agreements = new HashMap<>();
    /** Child-account agreements (alert 16): userId -> the body sent. */
    public final Map<String, JSONObject> childAgreements = new HashMap<>();
    /** Child-account texts to the parent, in order. */
    public final List<JSONObject> parentMessages = new ArrayList<>();
    /** Tags the chaser service knows as registered (safe), by service data. */
    private final Set<String> chaserTags = new HashSet<>();
    /** Last locations posted to chaser/geolocations/<deviceId>: deviceId -> the body sent. */
    public final Map<String, JSONObject> deviceLocations = new HashMap<>();
    /** Reactivation-lock sessions handed out by sup/dm/getrandomvalue: devicePhysicalAddress -> session bytes. */
    private final Map<String, byte[]> lockSessions = new HashMap<>();
    /** Reactivation-lock state each device set through sup/dm/getcmddata: deviceAddress -> locked. */
    public final Map<String, Boolean> reactivationLocks = new HashMap<>();
    /** Anonymous session keys given out: key -> the request body. */
    public final Map<String, JSONObject> sessionKeys = new HashMap<>();
    /** Lost-mode (lba) states reported on the user server: deviceId -> the body sent. */
    public final Map<String, JSONObject> lbaStates = new HashMap<>();
    /** Left-behind-alert history entries (lba/notification), in order. */
    public final List<JSONObject> lbaNotifications = new ArrayList<>();
    /** Trusted zones the user server lists (lba/location/info), as a test adds them. */
    private final List<JSONObject> trustedZones = new ArrayList<>();
    /** Tags the chaser service no longer knows, by the id in the geolocations path. */
    private final Set<String> forgottenTags = new HashSet<>();
    /** The chaser users' button options (remoteRing: the device their ring button rings), by the user's bearer token. */
    public final Map<String, JSONObject> buttonOptions = new HashMap<>();
    /** Periodic tag locations posted: tid -> the body sent. */
    public final Map<String, JSONObject> tagLocations = new HashMap<>();
    /** The devices each user holds (d2s ring targets): userId -> deviceIds. */
    private final Map<String, Set<String>> userDevices = new HashMap<>();
    /** Devices a d2s ring toggle left ringing. */
    public final Set<String> ringing = new HashSet<>();
    /** Tag locations a helper reported (chaser/geolocations), in order. */
    public final List<JSONObject> tagReports = new ArrayList<>();
    /** Tag public keys the chaser service holds: privacy id (Base64) -> public key (Base64). */
    private final Map<String, String> tagKeys = new HashMap<>();
    /** Tags their owners set lost: privacy id (Base64) -> the lost message. */
    private final Map<String, JSONObject> lostTags = new HashMap<>();
    /** Nodes by the key that signs their requests (Base64 of the signing certificate's public key) -> deviceId. */
    private final Map<String, String> signers = new HashMap<>();
    /** Nodes whose held privateIdConfig is newer than the one they were last given. */
    private final Set<String> newerConfigs = new HashSet<>();
    /** Offline-finding policies held for devices: the device's public key (X-FIND-NMS-PUBLIC-KEY) -> policy. */
    private final Map<String, JSONObject> policies = new HashMap<>();
    /** Privacy notices the consent service lists: {type, region, language, uri}. */
    private final List<JSONObject> notices = new ArrayList<>();
    /** Consent configs the consent service holds: configId -> {configId, checkPeriod (seconds)}. */
    private final Map<String, JSONObject> consentConfigs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair pair;
    private final HttpsServer server;
    /** The server on the default https port, while answerOnHttpsPort has one. */
    private HttpsServer defaultPort;
    /** The certificates this server shows, which the client side trusts. */
    private final List<X509Certificate> own = new CopyOnWriteArrayList<>();
    private final SSLSocketFactory previousFactory;
    /** The server that https URLs to other hosts reach, while one runs. */
    private static volatile AppServer current;
    /** An https URL made before the routing handler was installed: URLs made from it keep the JVM's own handler. */
    private static URL direct;

    public AppServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        pair = generator.generateKeyPair();
        X509Certificate cert = Certificates.create("CN=127.0.0.1", pair.getPublic(), "CN=127.0.0.1", pair.getPrivate(), false,
                null, Extension.subjectAlternativeName, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        server = listen(0, cert);

        // The client (Volley's HurlStack) uses HttpsURLConnection: it trusts this server's certificates besides the
        // JVM's own roots until close().
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
        clientTls.init(null, new TrustManager[]{trusting(own)}, random);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        routeHostsHere(this);
    }

    /** An https server on 127.0.0.1:port (0: any) that shows this certificate and answers as this server. */
    private HttpsServer listen(int port, X509Certificate cert) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), password, new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext serverTls = SSLContext.getInstance("TLS", "SunJSSE");
        serverTls.init(kmf.getKeyManagers(), null, random);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        https.createContext("/", this::handle);
        https.start();
        own.add(cert);
        return https;
    }

    /**
     * Also answers on 127.0.0.1:443 with a certificate for these names, for a client that looks a fixed name up
     * itself and takes the default port (Apache's DefaultHttpClient): the test JVM's hosts file
     * (src/test/resources/hosts) names them as this machine, as a name service would. That client's TLS takes the
     * JVM's default trust store: it is this certificate until close().
     */
    public void answerOnHttpsPort(String... hosts) throws Exception {
        GeneralName[] names = new GeneralName[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            names[i] = new GeneralName(GeneralName.dNSName, hosts[i]);
        }
        X509Certificate cert = Certificates.create("CN=" + hosts[0], pair.getPublic(), "CN=" + hosts[0], pair.getPrivate(), false,
                null, Extension.subjectAlternativeName, new GeneralNames(names));
        defaultPort = listen(443, cert);
        KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", cert);
        java.io.File store = java.io.File.createTempFile("standin", ".p12");
        store.deleteOnExit();
        try (OutputStream out = new java.io.FileOutputStream(store)) {
            trusted.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    private static synchronized void routeHostsHere(AppServer server) throws Exception {
        if (direct == null) {
            direct = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    AppServer to = current;
                    if (to == null || "127.0.0.1".equals(url.getHost())) {
                        return new URL(direct, url.toExternalForm()).openConnection();
                    }
                    URLConnection connection = new URL(direct, "https://" + to.domain() + url.getFile()).openConnection();
                    connection.setRequestProperty("X-Standin-Host", url.getHost());
                    return connection;
                }
            });
        }
        current = server;
    }

    private static X509TrustManager trusting(List<X509Certificate> own) throws Exception {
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
                if (chain.length == 1 && own.contains(chain[0])) {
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

    /** Ties service data to a registered node, as its advertising announces it: pubkey answers with its key. */
    public synchronized void announce(String serviceData, String deviceId) {
        announced.put(serviceData, deviceId);
    }

    /** Marks a wearable lost: lostStatus then answers 403 with this message. */
    public synchronized void setLost(String uid, String lostMsg) {
        lost.put(uid, lostMsg);
    }

    /** Registers a tag with the chaser service (a safe tag): servicedata/check and image retrieves know it. */
    public synchronized void addChaserTag(String serviceData) {
        chaserTags.add(serviceData);
    }

    /** Adds a trusted zone to the user's list on the user server. */
    public synchronized void addTrustedZone(JSONObject zone) {
        trustedZones.add(zone);
    }

    /** Makes the chaser service forget a tag: its periodic locations are answered NotFoundError. */
    public synchronized void forgetTag(String tagId) {
        forgottenTags.add(tagId);
    }

    /** Lets a user's d2s ring toggle reach this device. */
    public synchronized void holdDevice(String userId, String deviceId) {
        userDevices.computeIfAbsent(userId, k -> new HashSet<>()).add(deviceId);
    }

    /** Holds a tag's public key (both Base64): pubkeys answers it for the tag's privacy id. */
    public synchronized void addTagKey(String privacyId, String publicKey) {
        tagKeys.put(privacyId, publicKey);
    }

    /** Marks a tag lost by its owner: a helper's report of it is answered with this message. */
    public synchronized void setTagLost(String privacyId, JSONObject lostMessage) {
        lostTags.put(privacyId, lostMessage);
    }

    /** Holds a newer privateIdConfig for a registered node: its next helper report is told to check its config. */
    public synchronized void setConfig(String deviceId, JSONObject config) {
        configs.put(deviceId, config);
        newerConfigs.add(deviceId);
    }

    /** Holds an offline-finding policy for the device with this public key: its auth/token carries it. */
    public synchronized void setPolicy(String publicKey, JSONObject policy) {
        policies.put(publicKey, policy);
    }

    /** Lists a privacy notice of this type for a region and language. */
    public synchronized void addNotice(String type, String region, String language, String uri) throws Exception {
        notices.add(new JSONObject().put("type", type).put("region", region).put("language", language).put("uri", uri));
    }

    /** Holds a consent config: /v1/consent/config/<configId> answers it, with how often the app re-reads it. */
    public synchronized void setConsentConfig(String configId, long checkPeriod) throws Exception {
        consentConfigs.put(configId, new JSONObject().put("configId", configId).put("checkPeriod", checkPeriod));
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
            boolean raw = reply.length() == 1 && reply.has("raw"); // a plain-text reply
            byte[] out = (raw ? reply.getString("raw") : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", raw ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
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
        if (path.startsWith(ENGINE) || path.startsWith(PUSH) || path.startsWith(KMS_NODE)) {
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
        if (path.startsWith(KMS_NODE)) {
            // replies that carry data go back encrypted to the signing device (as find/on's key config)
            JSONObject reply = node(request, path.substring(KMS_NODE.length()));
            return reply.length() == 0 || reply.has("httpStatus") ? reply : encrypted(request, reply);
        }
        if (path.startsWith(LOC_NODE)) {
            // location reports and helper reports stay in `received`; a helper report from a node (known by the key
            // that signs it) whose held config is newer than the one it was given tells it to check its config
            if (request.payload == null) {
                return error(400, "body");
            }
            String node = signers.get(signer(request));
            return path.equals(LOC_NODE + "helper")
                    ? new JSONObject().put("checkConfig", node != null && newerConfigs.contains(node)) : new JSONObject();
        }
        if (path.equals("/v1/kms/cf/device/getConfig")) {
            JSONObject config = payload == null ? null : configs.get(payload.optString("deviceId"));
            if (config == null) {
                return error(404, "node");
            }
            newerConfigs.remove(payload.optString("deviceId"));
            JSONObject reply = new JSONObject().put("privateIdConfig", config);
            return request.chain.isEmpty() ? reply : encrypted(request, reply);
        }
        if (path.equals(USER + "dm/getrandomvalue") || path.equals(USER + "dm/getcmddata")) {
            return reactivationLock(request);
        }
        if (path.startsWith(USER)) {
            return userServer(request, path.substring(USER.length()));
        }
        if (path.startsWith(CHASER)) {
            return chaser(request, path.substring(CHASER.length()));
        }
        if (path.startsWith("/v1/consent/config/")) {
            JSONObject config = consentConfigs.get(path.substring("/v1/consent/config/".length()));
            return config == null ? error(404, "config") : config;
        }
        if (path.equals("/v1/consent")) {
            // the notices of the type for the region and language the query names, as a JSON array
            Map<String, String> query = query(request);
            JSONArray list = new JSONArray();
            for (JSONObject notice : notices) {
                if (notice.optString("type").equals(query.get("type")) && notice.optString("region").equals(query.get("region"))
                        && notice.optString("language").equals(query.get("language"))) {
                    list.put(new JSONObject().put("type", notice.opt("type")).put("uri", notice.opt("uri")));
                }
            }
            return new JSONObject().put("raw", list.toString());
        }
        if (path.startsWith(PROFILE) && path.endsWith("/parent/message")) {
            String userId = path.substring(PROFILE.length(), path.length() - "/parent/message".length());
            String authorization = request.header("authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()
                    || !userId.equals(request.header("x-osp-userid"))) {
                return error(401, "token or user");
            }
            if (payload == null || payload.optString("text").isEmpty()) {
                return error(400, "text");
            }
            parentMessages.add(payload);
            return new JSONObject().put("request_id", payload.opt("request_id"));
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
            JSONObject reply = new JSONObject().put("token", token).put("expiresAt", System.currentTimeMillis() + 3600_000L);
            // the policy held for the device that asks (its public key), its obfuscation RSA-encrypted to that key
            String publicKey = request.header("X-FIND-NMS-PUBLIC-KEY");
            JSONObject policy = publicKey == null ? null : policies.get(publicKey);
            if (policy != null) {
                policy = new JSONObject(policy.toString());
                if (policy.has("obfuscation")) {
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                            new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
                    policy.put("obfuscation", Base64.getEncoder().encodeToString(
                            rsa.doFinal(policy.getJSONObject("obfuscation").toString().getBytes(StandardCharsets.UTF_8))));
                }
                reply.put("policy", policy);
            }
            return reply;
        }
        return error(404, path);
    }

    /** kms/of/node routes (plain replies): the node registry of offline finding, keyed by the deviceId the request names. */
    private JSONObject node(SignedRequest request, String route) throws Exception {
        JSONObject payload = request.payload;
        if (route.equals("pubkey")) {
            JSONArray keyPairs = new JSONArray();
            JSONArray serviceData = payload.optJSONArray("serviceData");
            for (int i = 0; serviceData != null && i < serviceData.length(); i++) {
                String data = serviceData.optString(i);
                JSONObject key = e2eeKeys.get(announced.get(data));
                JSONObject pair = new JSONObject().put("serviceData", data).put("result", key != null ? "Y" : "PUBKEY_NOT_FOUND");
                if (key != null) {
                    pair.put("publicKey", key.opt("publicKey"));
                }
                keyPairs.put(pair);
            }
            return new JSONObject().put("keyPairs", keyPairs);
        }
        String deviceId = payload.optString("deviceId");
        if (deviceId.isEmpty() || (route.equals("find/on") && payload.optString("userId").isEmpty())) {
            return error(400, "userId or deviceId");
        }
        switch (route) {
            case "find/on": {
                nodes.put(deviceId, payload);
                signers.put(signer(request), deviceId);
                newerConfigs.remove(deviceId);
                // privacy ids are AES-128 blocks under this key
                JSONObject config = new JSONObject().put("secretKey", randomBase64(16)).put("iv", randomBase64(16))
                        .put("privacyIdPoolSize", PRIVACY_ID_POOL_SIZE);
                configs.put(deviceId, config);
                JSONObject reply = new JSONObject().put("privateIdConfig", config);
                if (payload.has("policy")) {
                    reply.put("policy", payload.get("policy"));
                }
                return reply;
            }
            case "find/off":
                configs.remove(deviceId);
                return nodes.remove(deviceId) == null ? error(404, "node") : new JSONObject();
            case "e2ee/key":
                e2eeKeys.put(deviceId, new JSONObject(payload.toString()).put("mdfyDt", System.currentTimeMillis()));
                return new JSONObject();
            case "e2ee":
            case "e2ee/on": {
                JSONObject key = e2eeKeys.get(deviceId);
                return new JSONObject().put("keyPair", key != null ? "Y" : "N")
                        .put("mdfyDt", key != null ? key.getLong("mdfyDt") : System.currentTimeMillis());
            }
            case "e2ee/off":
                return e2eeKeys.remove(deviceId) == null ? error(404, "key pair") : new JSONObject();
            default:
                return error(404, route);
        }
    }

    /** The query's parameters, decoded (the last value of a repeated name). */
    private static Map<String, String> query(SignedRequest request) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** The key that signed the request (Base64 of its certificate's public key), or null when unsigned. */
    private static String signer(SignedRequest request) {
        return request.chain.isEmpty() ? null
                : Base64.getEncoder().encodeToString(request.chain.get(request.chain.size() - 1).getPublicKey().getEncoded());
    }

    /** The user server's reply form: HTTP 200 with the result as a JSON string in "data". */
    private static JSONObject data(int httpStatus, String code) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("httpStatus", httpStatus).put("code", code).toString());
    }

    /** User-server (UP) routes under /v1/sup/. */
    private JSONObject userServer(SignedRequest request, String route) throws Exception {
        if (route.equals("dm/setAgmtFg")) {
            // a plain GET with the access token, not signed
            Map<String, String> query = query(request);
            String authorization = request.header("authorization");
            String address = query.get("dvcePhslAddr");
            if (authorization == null || authorization.trim().isEmpty() || address == null || address.isEmpty()) {
                return new JSONObject().put("httpStatus", 401).put("result", "fail");
            }
            agreements.put(address, query.get("timeStamp"));
            return new JSONObject().put("result", "success");
        }
        if (!request.signatureValid || request.payload == null) {
            return error(401, "signature");
        }
        JSONObject payload = request.payload;
        switch (route) {
            case "fmx/device/wear":
            case "fmx/device/wear/update": {
                String uid = payload.optString("uid");
                String parent = payload.optString("parentDevice");
                if (uid.isEmpty() || parent.isEmpty()) {
                    return data(400, "Bad Request");
                }
                wearables.put(parent + "/" + uid, payload);
                JSONObject lba = lbaStates.get(payload.optString("physicalAddress")); // the watch's left-behind-alert state
                return lba == null ? data(200, "OK") : new JSONObject().put("data", new JSONObject().put("httpStatus", 200)
                        .put("code", "OK").put("data", new JSONObject().put("lbaData", lba)).toString());
            }
            case "fmx/device/wear/deletion": {
                String parent = payload.optString("parentDevice");
                String address = payload.optString("physicalAddress");
                boolean removed = wearables.values().removeIf(w -> parent.equals(w.optString("parentDevice"))
                        && address.equals(w.optString("physicalAddress")));
                return removed ? data(200, "OK") : data(404, "Not Found");
            }
            case "fmx/device/wear/lostStatus": {
                String lostMsg = lost.get(payload.optString("uid"));
                if (lostMsg == null) {
                    return data(204, "No Data");
                }
                return new JSONObject().put("data", new JSONObject().put("httpStatus", 403).put("code", "Forbidden")
                        .put("lostMsg", lostMsg).toString());
            }
            case "fmx/device/name": {
                String address = payload.optString("physicalAddress");
                if (address.isEmpty() || payload.optString("deviceName").isEmpty()) {
                    return data(400, "Bad Request");
                }
                deviceNames.put(address, payload);
                return data(200, "OK");
            }
            case "fmx/device/lba/state": {
                String deviceId = payload.optString("deviceId");
                if (deviceId.isEmpty() || payload.optString("state").isEmpty()) {
                    return data(400, "Bad Request");
                }
                lbaStates.put(deviceId, payload);
                return data(200, "OK");
            }
            case "fmx/device/lba/notification": {
                boolean kept = !payload.optString("deviceId").isEmpty();
                if (kept) {
                    lbaNotifications.add(payload);
                }
                return new JSONObject().put("result", kept);
            }
            case "fmx/device/lba/state/info": {
                JSONArray list = new JSONArray();
                for (JSONObject state : lbaStates.values()) {
                    list.put(new JSONObject().put("deviceId", state.opt("deviceId")).put("state", state.opt("state"))
                            .put("parentDevice", state.opt("parentDevice")));
                }
                return new JSONObject().put("data", new JSONObject().put("httpStatus", 200).put("deviceList", list).toString());
            }
            case "fmx/device/lba/location/info": {
                // the user's trusted zones (Base64 JSON) and the lost-mode states reported with lba/state
                String zones = new JSONObject().put("zones", new JSONArray(trustedZones)).toString();
                JSONArray devices = new JSONArray();
                for (JSONObject state : lbaStates.values()) {
                    devices.put(new JSONObject().put("saGuid", state.opt("userId")).put("deviceId", state.opt("deviceId"))
                            .put("parentDeviceId", state.opt("parentDevice")).put("locationId", state.opt("locationId"))
                            .put("safeZoneIds", state.opt("safeZoneIds")));
                }
                return new JSONObject().put("data", new JSONObject().put("httpStatus", 200).put("code", "OK")
                        .put("encodedSafeZoneData", Base64.getEncoder().encodeToString(zones.getBytes(StandardCharsets.UTF_8)))
                        .put("deviceLbaData", devices).toString());
            }
            case "fmx/operation/d2s/ring/toggle": {
                // rings or stops the user's other device, when the user holds it
                String device = payload.optString("deviceId");
                if (!userDevices.getOrDefault(payload.optString("userId"), new HashSet<>()).contains(device)) {
                    return data(403, "Forbidden");
                }
                boolean ring = !ringing.remove(device);
                if (ring) {
                    ringing.add(device);
                }
                return new JSONObject().put("data", new JSONObject().put("httpStatus", 200).put("code", "OK")
                        .put("requestId", payload.opt("requestId")).put("ring", ring ? "start" : "stop").toString());
            }
            case "fmx/user/child/agreement": {
                String userId = payload.optString("userId");
                if (userId.isEmpty() || payload.optString("type").isEmpty()) {
                    return new JSONObject().put("result", false);
                }
                childAgreements.put(userId, payload);
                return new JSONObject().put("result", true);
            }
            default:
                return error(404, route);
        }
    }

    /**
     * Reactivation-lock exchange (older executor), replies as Base64 text: getrandomvalue?devicePhysicalAddress=
     * gives a new session for the device; getcmddata takes the ClientDataVO {deviceAddress, data (the session
     * the device accepted), commandType (0x00 lock, 0x11 unlock)}, as XML (older executor) or as JSON
     * {"ClientDataVO": {...}} (current app), keeps the state and answers the new flag value.
     */
    private JSONObject reactivationLock(SignedRequest request) throws Exception {
        if (request.path.endsWith("getrandomvalue")) {
            String query = request.query == null ? "" : request.query;
            String device = java.net.URLDecoder.decode(query.replaceFirst(".*devicePhysicalAddress=([^&]*).*", "$1"), "UTF-8");
            if (device.isEmpty() || !query.contains("devicePhysicalAddress=")) {
                return error(400, "devicePhysicalAddress");
            }
            byte[] session = new byte[16];
            random.nextBytes(session);
            lockSessions.put(device, session);
            return new JSONObject().put("raw", Base64.getEncoder().encodeToString(session));
        }
        JSONObject json = request.payload == null ? null : request.payload.optJSONObject("ClientDataVO");
        String device = json != null ? json.optString("deviceAddress") : xml(request.body, "deviceAddress");
        byte[] session = lockSessions.remove(device);
        byte[] command = Base64.getMimeDecoder().decode(json != null ? json.optString("commandType") : xml(request.body, "commandType"));
        byte[] accepted = Base64.getMimeDecoder().decode(json != null ? json.optString("data") : xml(request.body, "data"));
        if (session == null || !java.util.Arrays.equals(session, accepted)
                || command.length != 1 || (command[0] != 0x00 && command[0] != 0x11)) {
            return error(403, "session");
        }
        boolean lock = command[0] == 0x00;
        reactivationLocks.put(device, lock);
        return new JSONObject().put("raw", Base64.getEncoder().encodeToString(new byte[]{(byte) (lock ? 1 : 0)}));
    }

    private static String xml(String body, String element) {
        int start = body.indexOf("<" + element + ">");
        int end = body.indexOf("</" + element, start + 1);
        return start < 0 || end < 0 ? "" : body.substring(start + element.length() + 2, end).trim();
    }

    /** Chaser (unknown-tag) routes: plain JSON, answered from the tags a test registered. */
    private JSONObject chaser(SignedRequest request, String route) throws Exception {
        JSONObject payload = request.payload;
        if (route.equals("pubkeys")) {
            // each asked privacy id (URL-safe Base64) with the tag key held for it
            JSONArray items = new JSONArray();
            for (String pair : request.query == null ? new String[0] : request.query.split("&")) {
                if (pair.startsWith("pid=")) {
                    String pid = java.net.URLDecoder.decode(pair.substring(4), "UTF-8");
                    String key = tagKeys.get(Base64.getEncoder().encodeToString(Base64.getUrlDecoder().decode(pid.trim())));
                    JSONObject item = new JSONObject().put("pid", pid).put("result", key != null ? "OK" : "PUBKEY_NOT_FOUND");
                    items.put(key != null ? item.put("encryptionEnabled", true).put("pubKey", key) : item);
                }
            }
            return new JSONObject().put("items", items);
        }
        if (payload == null) {
            return error(400, "body");
        }
        if (route.equals("servicedata/check")) {
            JSONArray known = new JSONArray();
            JSONArray targets = payload.optJSONArray("targetServiceData");
            for (int i = 0; targets != null && i < targets.length(); i++) {
                if (chaserTags.contains(targets.optString(i))) {
                    known.put(targets.optString(i));
                }
            }
            return new JSONObject().put("result", known).put("matchedData", known);
        }
        if (route.equals("images/vendor/retrieves")) {
            JSONArray items = new JSONArray();
            JSONArray asked = payload.optJSONArray("items");
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String serviceData = asked.optJSONObject(i) == null ? null : asked.optJSONObject(i).optString("serviceData");
                if (chaserTags.contains(serviceData)) {
                    items.put(new JSONObject().put("serviceData", serviceData).put("specVersion", "1")
                            .put("firmwareMetadata", new JSONObject()).put("contents", new JSONArray()));
                }
            }
            return new JSONObject().put("items", items);
        }
        if (route.startsWith("geolocations/") && route.endsWith("/periodic")) {
            String tagId = route.substring("geolocations/".length(), route.length() - "/periodic".length());
            String tid = UUID.randomUUID().toString();
            if (forgottenTags.contains(tagId)) {
                // the app takes requestId as the id of the tag to drop
                return new JSONObject().put("error", new JSONObject().put("code", "NotFoundError")).put("requestId", tagId);
            }
            tagLocations.put(tid, payload);
            return new JSONObject().put("tid", tid).put("currentServerTime", System.currentTimeMillis());
        }
        if (route.equals("geolocations")) {
            // a helper's report of the tags it heard; each tag whose owner set it lost is answered with its message,
            // under the Base64 of its privacy id's hex text (bytes 4-11 of the tag's service data)
            JSONArray items = new JSONArray();
            JSONArray reported = payload.optJSONArray("items");
            for (int i = 0; reported != null && i < reported.length(); i++) {
                JSONObject ad = reported.getJSONObject(i).optJSONObject("tagAdvertisement");
                byte[] serviceData = Base64.getDecoder().decode(ad == null ? "" : ad.optString("serviceData"));
                if (serviceData.length >= 12) {
                    byte[] privacyId = java.util.Arrays.copyOfRange(serviceData, 4, 12);
                    JSONObject lost = lostTags.get(Base64.getEncoder().encodeToString(privacyId));
                    if (lost != null) {
                        String hex = String.format("%016x", new BigInteger(1, privacyId));
                        items.put(new JSONObject().put("pid", Base64.getEncoder().encodeToString(hex.getBytes(StandardCharsets.UTF_8)))
                                .put("result", "OK").put("lostmessage", lost));
                    }
                }
            }
            tagReports.add(payload);
            return new JSONObject().put("items", items);
        }
        if (route.startsWith("geolocations/")) {
            deviceLocations.put(route.substring("geolocations/".length()), payload);
            return new JSONObject().put("currentServerTime", System.currentTimeMillis());
        }
        if (route.equals("users/button/options")) {
            // the user's ring target moves from preTargetId to targetId; the reply is the options now kept
            String authorization = request.header("authorization");
            JSONObject ring = payload.optJSONObject("remoteRing");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
                return error(401, "token");
            }
            if (ring == null || ring.optString("targetId").isEmpty()) {
                return error(400, "remoteRing");
            }
            buttonOptions.put(authorization.substring(7).trim(), ring);
            return new JSONObject().put("remoteRing", ring);
        }
        if (route.equals("sessionkey") || route.equals("sessionkey/nck")) {
            String sessionKey = randomBase64(16);
            sessionKeys.put(sessionKey, payload);
            return new JSONObject().put("sessionKey", sessionKey);
        }
        return error(404, route);
    }

    private String randomBase64(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Base64.getEncoder().encodeToString(value);
    }

    /**
     * A reply only the sending device can read: {key, iv, data}, data the reply AES/CBC-encrypted under a new
     * key, key the Base64 text of that AES key RSA-encrypted (PKCS#1) to the key that signed the request.
     */
    private JSONObject encrypted(SignedRequest request, JSONObject reply) throws Exception {
        byte[] aes = new byte[32];
        byte[] iv = new byte[16];
        random.nextBytes(aes);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aes, "AES"),
                new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, request.chain.get(request.chain.size() - 1).getPublicKey());
        Base64.Encoder base64 = Base64.getEncoder();
        byte[] key = rsa.doFinal(base64.encodeToString(aes).getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("key", base64.encodeToString(key)).put("iv", base64.encodeToString(iv))
                .put("data", base64.encodeToString(data));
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
        if (defaultPort != null) {
            defaultPort.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        if (current == this) {
            current = null;
        }
    }
}
