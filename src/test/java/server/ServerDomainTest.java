package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.dm.ActivationSession;
import app.dm.DomainUtil;
import app.json.JsonMapper;
import app.receiver.TagGeofenceController;

import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;

import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;


/**
 * Which server host the app addresses (DomainUtil: saved registration URLs, the developer domain preference,
 * the offline-finding host by area and server type), and a signed request to that host with the encrypted
 * reply the app decrypts and maps.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NoNativeLibrary.class, instrumentedPackages = "com.samsung.android.fmm.maze")
public class ServerDomainTest {

    @Test
    public void savedUrlsThenDomainPreferenceChooseTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("dm.locatorhub.example", DomainUtil.getDmDomain(context));
        assertEquals("mg.locatorhub.example", DomainUtil.getMgDomain(context, "other.example"));
        assertEquals("up.locatorhub.example", DomainUtil.getUpDomain(context));
        assertEquals("PRD-EU", DomainUtil.getRegion(context));

        ActivationSession.getInstance(context).insertTargetUrl("https://stg-us-dm.devicemgmt.example/v2", "ds",
                "https://stg-us-mg.server.example", "osp", "kms", "loc");
        assertEquals("stg-us-dm.devicemgmt.example", DomainUtil.getDmDomain(context));
        assertEquals("stg-us-mg.server.example", DomainUtil.getMgDomain(context, null));
        assertEquals("stg-us-up.devicemgmt.example", DomainUtil.getUpDomain(context));
        assertEquals("STG-US", DomainUtil.getRegion(context));

        PrefUtil.setPref(context, false, "mg_prop_domain", "mg.lab.example");
        assertEquals("dm.lab.example", DomainUtil.getDmDomain(context));
        assertEquals("mg.lab.example", DomainUtil.getMgDomain(context, null));
        assertEquals("up.lab.example", DomainUtil.getUpDomain(context));

        assertEquals("findnmss.iotrelay.example", DomainUtil.getNmsDomain(2000, 2));
        assertEquals("findnmsa.iotrelay.example", DomainUtil.getNmsDomain(1000, 7));
        assertEquals("findnms.iotrelay.example", DomainUtil.getNmsDomain(1000, 2));
    }

    /**
     * Sends as the app's tasks do: off the main thread (errors are delivered on the main looper), with the
     * gzip headers of NmsAuthManager.buildProxyHeaders (the body is always gzipped).
     */
    private static JSONObject send(TagGeofenceController client, String url, JSONObject body) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        headers.put("Accept-Encoding", "gzip");
        FutureTask<JSONObject> task = new FutureTask<>(() -> client.sendRestRequestWithParams(url, body, headers));
        new Thread(task).start();
        for (int i = 0; i < 1000 && !task.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void nodeRequestIsSignedAndItsEncryptedReplyRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoNativeLibrary.useKeystoreStandIn();
        try (AppServer server = new AppServer()) {
            String base = FmeCommonUtils.ensureHttpsPrefix(DomainUtil.getNmsDomain(2000, 2)) + "/fmm/v2/kms/of/node/";
            TagGeofenceController client = new TagGeofenceController(context);
            JSONObject node = new JSONObject().put("userId", "user-1").put("deviceId", "dev-1").put("policy", new JSONObject().put("version", "3"));

            JSONObject reply = send(client, base + "find/on", node);
            SignedRequest got = server.received.get(0);
            assertEquals("findnmss.iotrelay.example", got.host);
            assertTrue(got.signatureValid);
            assertTrue(server.nodes.containsKey("dev-1"));
            assertEquals(200, reply.getInt("responseCode"));
            CFDeviceRegisterResponseVO vo = new JsonMapper().fromJson(CFDeviceRegisterResponseVO.class, reply.toString());
            assertTrue(vo.getPrivateIdConfig().isValid());
            assertEquals("3", vo.getPolicy().getVersion());

            JSONObject off = new JSONObject().put("deviceId", "dev-1");
            assertEquals(200, send(client, base + "find/off", off).getInt("responseCode"));
            assertTrue(server.nodes.isEmpty());
            assertNull("an error reply gives no result", send(client, base + "find/off", off));
        }
    }
}
