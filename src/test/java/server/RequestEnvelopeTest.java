package server;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import app.dm.DomainUtil;
import app.policy.PolicyClientBase;

import com.samsung.android.fmm.common.util.FmmLogger;

import fmm.server.LegacyServerClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed request envelope {certs, signature, data} as the app's own client (LegacyServerClient over
 * Volley, gzip) sends it to the local server stand-in, which checks the chain and the signature; and the
 * reply the client reads back (the queued operation, then 204).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class RequestEnvelopeTest {

    /** Keeps the last result the client reported. */
    static final class Result extends PolicyClientBase {
        volatile JSONObject json;
        volatile int status;

        Result() {
            super(0);
        }

        @Override
        public void receiveSuccessResult(JSONObject jsonObject, int requestType) {
            json = jsonObject;
            status = requestType;
        }

        @Override
        public void receiveFailResult(JSONObject jsonObject, int errorCode) {
            json = jsonObject;
            status = -errorCode;
        }
    }

    private static void await(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && result.status == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A reply that is neither a 200 with data nor a 204 still ends the request, as a failure with its status. */
    @Test
    public void replyWithoutResultEndsTheRequestAsFailed() throws Exception {
        NoNativeLibrary.useKeystoreStandIn();
        LegacyServerClient client = new LegacyServerClient(RuntimeEnvironment.getApplication(), new FmmLogger("EnvelopeTest"), 2131755008, 0);

        Result accepted = new Result();
        client.parseResponse(new JSONObject().put("statusCode", 202).put("data", "{}").toString(), accepted, 0);
        assertEquals(-202, accepted.status);

        Result empty = new Result();
        client.parseResponse(new JSONObject().put("statusCode", 200).put("data", "").toString(), empty, 0);
        assertEquals(-200, empty.status);

        Result noStatus = new Result();
        client.parseResponse(new JSONObject().put("data", "{}").toString(), noStatus, 0);
        assertEquals(-520, noStatus.status);
    }

    @Test
    public void envelopeIsSignedVerifiedAndAnswered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoNativeLibrary.useKeystoreStandIn();

        try (AppServer server = new AppServer()) {
            server.point(context);
            String dm = DomainUtil.getDmDomain(context);
            assertEquals(server.domain(), dm);
            server.queueOperation("IMEI-1", new JSONObject().put("operation", "RING").put("data", "{}"));

            LegacyServerClient client = new LegacyServerClient(context, new FmmLogger("EnvelopeTest"), 2131755008, 0);
            String request = new JSONObject().put("imei", "IMEI-1").put("type", "phone").put("usrId", "user").put("nonce", "n1").toString();
            Result first = new Result();
            assertTrue(client.sendRequest("https://" + dm + "/v2/sdm/engine/getOperation", request, first));

            SignedRequest got = server.next(20000);
            assertNotNull("no request reached the server", got);
            assertEquals("gzip", got.header("Content-Encoding"));
            assertNotNull(got.envelope);
            assertEquals(2, got.chain.size());
            assertTrue(got.signatureValid);
            assertEquals("IMEI-1", got.payload.getString("imei"));

            await(first);
            assertEquals(200, first.status);
            JSONObject operation = first.json.getJSONArray("operation").getJSONObject(0);
            assertEquals("RING", operation.getString("operation"));
            assertFalse(operation.getString("requestId").isEmpty());

            // a Base64 payload (the engine's updateResult form), then nothing queued: 204
            String result = new JSONObject().put("imei", "IMEI-1").put("usrId", "user").toString();
            Result second = new Result();
            assertTrue(client.sendRequest("https://" + dm + "/v2/sdm/engine/updateResult/ring",
                    Base64.encodeToString(result.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), second));
            got = server.next(20000);
            assertTrue(got.signatureValid);
            assertEquals("user", got.payload.getString("usrId"));
            await(second);
            assertEquals(200, second.status);

            Result third = new Result();
            assertTrue(client.sendRequest("https://" + dm + "/v2/sdm/engine/getOperation", request, third));
            assertTrue(server.next(20000).signatureValid);
            await(third);
            assertEquals(204, third.status);
            assertNull(third.json);

            // an error reply reaches the caller with its status and body
            Result refused = new Result();
            assertTrue(client.sendRequest("https://" + dm + "/v2/smg/messaging/push/register.json",
                    new JSONObject().put("deviceId", "IMEI-1").toString(), refused));
            server.next(20000);
            await(refused);
            assertEquals(-400, refused.status);
            assertEquals(400, refused.json.getInt("statusCode"));
            assertTrue(refused.json.getString("data").contains("BIZ-3001"));

            // the same envelope with other data fails verification
            JSONObject forged = new JSONObject(got.envelope.toString()).put("data", request.replace("IMEI-1", "IMEI-2"));
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + dm + "/v2/sdm/engine/getOperation").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(forged.toString().getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(401, connection.getResponseCode());
            assertFalse(server.next(20000).signatureValid);
            assertEquals(5, server.received.size());
        }
    }
}
