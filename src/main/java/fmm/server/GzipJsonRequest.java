/*
 * A JSON request whose behaviour depends on which constructor ran. Variant 0, tied to a
 * TagGeofenceController, gzip-compresses the body and sends fixed gzip headers. Its
 * parseNetworkResponse decodes the reply, runs it through the controller's parseResponse, and
 * pushes the outcome to the ErrorHandler kept in payload as well as returning it. Variant 1, tied
 * to a TagHandler, sends the body as UTF-8 bytes, returns the caller's header map, and returns the
 * raw reply text. owner and payload are typed Object and cast back according to variant, so they
 * must match the constructor that set them.
 */
package fmm.server;

import app.http.CacheEntry;
import app.http.ErrorResponse;
import app.http.Response;
import app.http.Response2;

import app.receiver.TagGeofenceController;

import app.tag.TagHandler;

import app.request.ErrorHandler;
import app.request.JsonBodyRequest;

import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Variant 0 sends and reads gzip-compressed JSON; variant 1 sends plain JSON with caller-supplied headers.
public final class GzipJsonRequest extends JsonBodyRequest {
    public final JSONObject body;
    /**
     * A TagGeofenceController in variant 0 and a TagHandler in variant 1; each is used only for
     * logging and, in variant 0, for parsing replies.
     */
    public final Object owner;
    /**
     * The ErrorHandler that receives the parsed outcome in variant 0; the header map returned by
     * getHeaders in variant 1.
     */
    public final Object payload;
    public final int variant;

    public GzipJsonRequest(TagGeofenceController controller, String path, ErrorHandler errorResponse, com.android.volley.Response.ErrorListener listener, JSONObject body, ErrorHandler result) {
        super(1, path, errorResponse, listener);
        variant = 0;
        owner = controller;
        this.body = body;
        payload = result;
    }

    public GzipJsonRequest(TagHandler handler, int method, String url, com.android.volley.Response.Listener<Object> listener, com.android.volley.Response.ErrorListener errorListener, JSONObject body, HashMap headers) {
        super(method, url, listener, errorListener);
        variant = 1;
        owner = handler;
        this.body = body;
        payload = headers;
    }

    @Override
    public final byte[] getBody() {
        byte[] resultBytes;
        switch (variant) {
            case 0:
                JSONObject body = this.body;
                TagGeofenceController controller = (TagGeofenceController) owner;
                // Has no effect beyond throwing a NullPointerException at this point if owner is
                // null.
                controller.getClass();
                try {
                    // If compression fails, the error is logged through the controller's host and
                    // a null body is returned.
                    resultBytes = DeviceUtil.gzipCompress(body.toString());
                } catch (Exception e) {
                    ((DebugLogger) controller.host).logException(e);
                    resultBytes = null;
                }
                return resultBytes;
            default:
                try {
                    resultBytes = this.body.toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    ((DebugLogger) ((TagHandler) owner).primary).logException(e);
                    resultBytes = null;
                }
                return resultBytes;
        }
    }

    @Override
    public final String getBodyContentType() {
        switch (variant) {
            case 0:
                return "application/json; charset=utf-8";
            default:
                return "application/json; charset=utf-8";
        }
    }

    @Override
    public final Map getHeaders() {
        HashMap headers;
        switch (variant) {
            case 0:
                // A fresh map is built on each call, and only these two gzip headers are sent.
                headers = new HashMap();
                headers.put("Accept-Encoding", "gzip");
                headers.put("Content-Encoding", "gzip");
                return headers;
            default:
                // Returns the caller's own map object, so later changes the caller makes to it
                // show up here.
                return (HashMap) payload;
        }
    }

    @Override
    public final Response2 parseNetworkResponse(Response response) {
        Response2 resultResponse;
        String jsonString;
        switch (variant) {
            case 0:
                // Variant 0 reads the headers without a null check.
                String contentEncoding = (String) response.headers.get("Content-Encoding");
                boolean isGzip = !TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip");
                ErrorHandler errorResponse = (ErrorHandler) payload;
                TagGeofenceController controller = (TagGeofenceController) owner;
                byte[] responseBody = response.body;
                String decompressed;
                if (isGzip) {
                    try {
                        decompressed = DeviceUtil.gzipDecompress(responseBody);
                    } catch (Exception e) {
                        ((DebugLogger) controller.host).logException(e);
                        // Each failure path notifies the ErrorHandler directly and also returns an
                        // error Response2.
                        errorResponse.onErrorResponse(new ErrorResponse(response));
                        return new Response2(new ErrorResponse(response));
                    }
                } else {
                    try {
                        decompressed = new String(responseBody, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        ((DebugLogger) controller.host).logException(e);
                        errorResponse.onErrorResponse(new ErrorResponse(response));
                        return new Response2(new ErrorResponse(response));
                    }
                }
                // A null result means the controller rejected the reply, which is treated like a
                // decoding failure.
                JSONObject parsed = TagGeofenceController.parseResponse(controller, response, decompressed);
                if (parsed == null) {
                    errorResponse.onErrorResponse(new ErrorResponse(response));
                    resultResponse = new Response2(new ErrorResponse(response));
                    break;
                }
                // The same parsed text is sent to the handler and returned with cache headers
                // taken from the response.
                errorResponse.onResponse(parsed.toString());
                resultResponse = new Response2(parsed.toString(), CacheEntry.parseCacheHeaders(response));
                break;
            default:
                try {
                    // If the body cannot be turned into text, an empty string with an empty
                    // CacheEntry is returned instead of an error.
                    jsonString = new String(response.body, StandardCharsets.UTF_8);
                    resultResponse = new Response2(jsonString, CacheEntry.parseCacheHeaders(response));
                    break;
                } catch (Exception e) {
                    ((DebugLogger) ((TagHandler) owner).primary).logException(e);
                    resultResponse = new Response2("", new CacheEntry());
                    break;
                }
        }
        return resultResponse;
    }
}
