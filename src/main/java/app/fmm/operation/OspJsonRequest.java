package app.fmm.operation;

import com.android.volley.Cache;
import D0.j_2;
import D0.q_2;
import D0.u_2;

import app.fmm.ui.TaggedDelegate;

import app.location.CallbackDispatcher;

import E0.g_2;

import com.android.volley.toolbox.HttpHeaderParser;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POST request that sends the JSON body as UTF-8 with the parent task's token and user id as
 * headers.
 */
public final class OspJsonRequest extends g_2 {
    public final LmsTokenTask parent;
    public final JSONObject body;

    public OspJsonRequest(LmsTokenTask parent, String url, TaggedDelegate listener, CallbackDispatcher errorListener, JSONObject jsonRequest) {
        super(com.android.volley.Request.Method.POST, url, listener, errorListener);
        this.parent = parent;
        this.body = jsonRequest;
    }

    @Override
    public final q_2 m(j_2 response) {
        JSONObject result = new JSONObject();
        String parsed;

        try {
            // The delivered result is a JSON string wrapping two response fields under
            // "responseData" and "statusCode". If a put fails, the string is partial.
            result.put("responseData", response.b);
            result.put("statusCode", response.a);
        } catch (Exception e) {
            parent.log.logException(e);
        }

        parsed = result.toString();

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        q_2 response2 = new q_2(parsed, cacheEntry);
        return response2;
    }

    @Override
    public final byte[] d() {
        byte[] body = null;

        try {
            // On failure null is returned.
            body = this.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.wtf("Volley", u_2.a("Unsupported Encoding while trying to get the bytes of %s using %s", this.body.toString(), "utf-8"));
        }
        return body;
    }

    @Override
    public final String e() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final Map g() {
        HashMap headers = new HashMap();
        // Header values are read from the parent when headers are requested, so readParameters
        // must have filled them first.
        headers.put("authorization", "Bearer " + parent.accessToken);
        headers.put("x-osp-appid", "YOUR_APP_ID");
        headers.put("x-osp-userid", parent.userId);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
