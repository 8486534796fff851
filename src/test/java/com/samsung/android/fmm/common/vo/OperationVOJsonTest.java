package com.samsung.android.fmm.common.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An operation as the server sends it goes through JsonBuilder/JsonMapper to fields and back to JSON. */
@RunWith(RobolectricTestRunner.class)
public class OperationVOJsonTest {

    @Test
    public void serverOperationRoundTrips() throws Exception {
        JSONObject in = new JSONObject()
                .put("operation", "GetMyLocation")
                .put("operationType", 12)
                .put("sessionId", "s-1")
                .put("requestId", "r-2")
                .put("deviceId", "d-3")
                .put("waitTime", 45000L)
                .put("unknownField", "ignored")
                .put("data", "{\"interval\":5}");

        OperationVO vo = OperationVO.deserialize(in);
        assertEquals("GetMyLocation", vo.getOperation());
        assertEquals(12, vo.getOperationType());
        assertEquals("s-1", vo.getSessionId());
        assertEquals("r-2", vo.getRequestId());
        assertEquals(45000L, vo.getWaitTime());
        assertEquals(5, vo.getData().getInt("interval"));

        JSONObject out = new JSONObject(vo.serialize());
        assertEquals("GetMyLocation", out.getString("operation"));
        assertEquals("s-1", out.getString("sessionId"));
        assertEquals("d-3", out.getString("deviceId"));
        assertEquals(45000L, out.getLong("waitTime"));
        assertFalse(out.has("unknownField"));
        String data = new String(Base64.decode(out.getString("stringData"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals(5, new JSONObject(data).getInt("interval"));

        OperationVO again = OperationVO.deserialize(out);
        assertEquals("r-2", again.getRequestId());
        assertEquals(5, again.getData().getInt("interval"));
    }
}
