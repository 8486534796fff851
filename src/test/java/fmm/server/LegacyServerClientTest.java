package fmm.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.NoNativeLibrary;
import vendor.keystore.Certificates;

/** A signed server reply passes only when its signature over data verifies with the server certificate. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class LegacyServerClientTest {

    @After
    public void forgetCert() {
        BaseServerClient.serverCert = null;
    }

    private static String sign(KeyPair pair, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Test
    public void replySignatureIsVerified() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair server = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        BaseServerClient.serverCert = Base64.encodeToString(Certificates.create("CN=server", server.getPublic(), "CN=server",
                server.getPrivate(), false, null, null, null).getEncoded(), Base64.NO_WRAP);
        NoNativeLibrary.useKeystoreStandIn();
        LegacyServerClient client = new LegacyServerClient(RuntimeEnvironment.getApplication(), new FmmLogger("SigTest"), 2131755008, 0);

        String data = "{\"operation\":\"RING\"}";
        assertTrue(client.verifySignature(new JSONObject().put("data", data).put("signature", sign(server, data))));
        assertFalse("changed data", client.verifySignature(new JSONObject().put("data", data.replace("RING", "WIPE"))
                .put("signature", sign(server, data))));
        assertFalse("other key", client.verifySignature(new JSONObject().put("data", data).put("signature", sign(other, data))));
        assertFalse("not Base64", client.verifySignature(new JSONObject().put("data", data).put("signature", "%%%")));
    }
}
