/*
 * Volley POST request that carries a JSON body to the account server on behalf of LmsTokenTask.
 * The task supplies the body at construction and its accessToken and userId when headers are
 * built. The response body is not decoded: parseNetworkResponse delivers a JSON string holding the
 * raw data and the status code, with cache headers taken from the response.
 */
package app.fmm.operation;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import D0.u_2;

import app.fmm.ui.TaggedDelegate;

import app.location.CallbackDispatcher;

import app.request.JsonBodyRequest;

import com.android.volley.toolbox.HttpHeaderParser;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OspJsonRequest extends JsonBodyRequest {
    public final LmsTokenTask parent;
    public final JSONObject body;

    public OspJsonRequest(LmsTokenTask parent, String url, TaggedDelegate listener, CallbackDispatcher errorListener, JSONObject jsonRequest) {
        super(com.android.volley.Request.Method.POST, url, listener, errorListener);
        this.parent = parent;
        this.body = jsonRequest;
    }

    @Override
    public final Response<Object> parseNetworkResponse(NetworkResponse response) {
        // Packs the raw data array and the HTTP status into one object and delivers its string
        // form. A put failure is logged through the parent's logger, and the partly filled object
        // is still returned.
        JSONObject result = new JSONObject();
        String parsed;

        try {
            result.put("responseData", response.data);
            result.put("statusCode", response.statusCode);
        } catch (Exception e) {
            parent.log.logException(e);
        }

        parsed = result.toString();

        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        Response<Object> response2 = Response.success(parsed, cacheEntry);
        return response2;
    }

    @Override
    public final byte[] getBody() {
        byte[] body = null;

        try {
            // The stored JSONObject is encoded afresh on each call, and null is returned if
            // encoding fails.
            body = this.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.wtf("Volley", u_2.a("Unsupported Encoding while trying to get the bytes of %s using %s", this.body.toString(), "utf-8"));
        }
        return body;
    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final Map getHeaders() {
        HashMap headers = new HashMap();
        // Values are read from the parent at send time, so they reflect whatever readParameters
        // stored. Content-Type is also set here, alongside getBodyContentType.
        headers.put("authorization", "Bearer " + parent.accessToken);
        headers.put("x-osp-appid", "YOUR_APP_ID");
        headers.put("x-osp-userid", parent.userId);
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
