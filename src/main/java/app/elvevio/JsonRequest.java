/*
 * Volley request whose behaviour is picked by the integer mode, with the four untyped fields
 * holding different things in each mode. The constructors fix the HTTP method: the first takes it
 * as an argument, the second always posts, and the third always sends GET in mode 3. Volley calls
 * getHeaders() and getBody() when sending and parseNetworkResponse() on a reply, and each of these
 * switches on mode. The casts in those branches must match what the chosen constructor stored, or
 * a ClassCastException follows. Except for mode 0, parsing also pushes the result or the error to
 * the ErrorHandler kept in responseListener.
 */
package app.elvevio;

import app.request.ErrorHandler;
import app.request.JsonBodyRequest;

import D0.u_2;

import app.receiver.TagGeofenceController;
import app.tag.TagHandler;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request whose body, headers and response parsing depend on {@link #mode}.
 */
public final class JsonRequest extends JsonBodyRequest {
    /**
     * Values 0 to 4 have their own branch in at least one method. Any other value takes each
     * method's fallback path.
     */
    public final int mode;
    /**
     * Its cast type depends on the mode: TagGeofenceController in mode 1; FmmLogger in modes 0 and
     * 2; TagHandler in mode 3, in mode 4's body and in the fallback response path.
     */
    public Object contextOwner;
    /**
     * In mode 0, getHeaders() reads this as the String for x-package-version. In modes 1 to 4,
     * getBody() reads it as a JSONObject.
     */
    public Object jsonBody;
    /**
     * In mode 0 this is the String sent as x-device-id. Otherwise it is a header map, returned
     * directly or, in mode 2, merged.
     */
    public Object headers;
    /**
     * In mode 0 this is the String sent as x-started. Otherwise it is an ErrorHandler that
     * parseNetworkResponse() notifies.
     */
    public Object responseListener;

    /**
     * Leaves contextOwner, jsonBody, headers and responseListener null. They must be assigned
     * through their public fields before any branch that dereferences them runs.
     */
    public JsonRequest(int method, String url, Response.Listener<Object> successListener, Response.ErrorListener errorListener, int mode
    ) {
        super(method, url, successListener, errorListener);
        this.mode = mode;
    }

    // POST request
    public JsonRequest(Object contextOwner, String url,
                             ErrorHandler valueCallback, Response.ErrorListener errorListener, JSONObject jsonBody, Map<String, String> headers,
                             ErrorHandler responseListener, int mode
    ) {
        // Method 1 is Volley's POST. valueCallback goes to the superclass as the success listener,
        // while responseListener is stored separately for parseNetworkResponse().
        super(1, url, valueCallback, errorListener);
        this.mode = mode;
        this.contextOwner = contextOwner;
        this.jsonBody = jsonBody;
        this.headers = headers;
        this.responseListener = responseListener;
    }

    // MODE 3, GET request
    public JsonRequest(TagHandler contextOwner, String url,
                             ErrorHandler valueCallback, Response.ErrorListener errorListener, JSONObject jsonBody, HashMap<String, String> headers,
                             ErrorHandler responseListener) {
        // Method 0 is Volley's GET. With mode fixed at 3, getHeaders() returns the stored map, and
        // parsing decodes the reply as plain UTF-8.
        super(0, url, valueCallback, errorListener);
        this.mode = 3;
        this.contextOwner = contextOwner;
        this.jsonBody = jsonBody;
        this.headers = headers;
        this.responseListener = responseListener;
    }

    @Override
    public final String getBodyContentType() {
        // Every mode, unknown ones included, declares UTF-8 JSON. The branches differ only by case
        // label.
        switch (mode) {
        case 0:
           return "application/json; charset=utf-8";
        case 1:
           return "application/json; charset=utf-8";
        case 2:
           return "application/json; charset=utf-8";
        case 3:
           return "application/json; charset=utf-8";
        }
        return "application/json; charset=utf-8";
    }

    @Override
    public final Map<String, String> getHeaders() {
        switch (mode) {
        case 0:
            // Mode 0 builds a fresh map on each call and uses no caller map. x-requested is the
            // current time in milliseconds, so repeated calls give different values.
            Map<String, String> headers = new HashMap<>();
            headers.put("x-os-version", String.valueOf(Build.VERSION.SDK_INT));
            headers.put("x-package-name", "com.example.android.fmm");
            headers.put("x-package-version", (String) jsonBody);
            headers.put("x-model-name", Build.MODEL);
            headers.put("x-started", (String) responseListener);
            headers.put("x-requested", String.valueOf(System.currentTimeMillis()));
            headers.put("x-app-id","YOUR_APP_ID");
            headers.put("x-device-id", (String) this.headers);
            return headers;
        case 1:
            // The stored map must be a HashMap here, because the cast fails for other Map types.
            return (HashMap<String, String>) this.headers;
        case 2:
            Map<String, String> headers2 = new HashMap<>();
            // Mode 2 gzips its body in getBody(), so gzip is declared both ways. Caller headers are
            // added after these and replace them on equal keys.
            headers2.put("Accept-Encoding", "gzip");
            headers2.put("Content-Encoding", "gzip");
            Map<String, String> headers3 = (Map<String, String>) this.headers;
            if (headers3 != null) {
                headers2.putAll(headers3);
            }
            return headers2;
        case 3:
            return (HashMap<String, String>) this.headers;
        }
        // Mode 4 and unknown modes return the stored map unchanged, which may be null.
        return (Map<String, String>) this.headers;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        JSONObject body;
        switch (mode) {
            case 0:
                // Mode 0 uses the superclass body, because jsonBody holds a header String in this
                // mode.
                return super.getBody();
            case 1:
                TagGeofenceController FmmFgService = (TagGeofenceController) this.contextOwner;
                JSONObject uncompressed = (JSONObject) this.jsonBody;
                FmmFgService.getClass();
                // Mode 1 gzips the JSON text. A compression failure is logged through the
                // controller's host and gives a null body instead of an exception.
                try {
                    return DeviceUtil.gzipCompress(uncompressed.toString());
                } catch (Exception e) {
                    ((DebugLogger) FmmFgService.host).logException(e);
                    return null;
                }
            case 2:
                // Mode 2 gzips to match its Content-Encoding header, but wraps a failure in
                // AuthFailureError, the checked exception this method declares.
                try {
                    return DeviceUtil.gzipCompress(((JSONObject) this.jsonBody).toString());
                } catch (Exception e2) {
                    throw new com.android.volley.AuthFailureError(e2.getMessage(), e2);
                }
            case 3:
                // Mode 3 sends the JSON as plain UTF-8 bytes without compression.
                JSONObject bodyObject = (JSONObject) this.jsonBody;
                try {
                    return bodyObject.toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Log.wtf("Volley", u_2.a("Unsupported Encoding while trying to get the bytes of %s using %s", bodyObject.toString(), "utf-8"));
                    return null;
                }
            case 4:
                try {
                    // Mode 4 sends no body when jsonBody is null. A serialising failure is logged
                    // through the TagHandler's primary logger and also gives null.
                    body = (JSONObject) this.jsonBody;
                    if (body != null) {
                        return body.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } catch (Exception e7) {
                    ((DebugLogger) ((TagHandler) this.contextOwner).primary).logException(e7);
                }
                return null;
        }
        // Unknown modes fall back to the superclass body.
        return super.getBody();
    }

    @Override
    public final Response<Object> parseNetworkResponse(NetworkResponse response) {
        // Starts empty so that null data leads to the empty-object reply in mode 0.
        String body = "";
        switch (mode) {
            case 0:
                // Mode 0 returns the body text when there is any. Null data, an empty body or a
                // decoding failure all return "{}", the text of an empty JSONObject. No handler is
                // notified in this mode.
                JSONObject emptyReply = new JSONObject();
                try {
                    byte[] bArr = response.data;
                    if (bArr != null) {
                        body = new String(bArr, StandardCharsets.UTF_8);
                    }
                    if (!TextUtils.isEmpty(body)) {
                        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
                    }
                } catch (Exception e) {
                    ((FmmLogger) this.contextOwner).logException(e);
                }
                return Response.success(emptyReply.toString(), HttpHeaderParser.parseCacheHeaders(response));
            case 1:
                TagGeofenceController FmmFgService = (TagGeofenceController) this.contextOwner;
                ErrorHandler iResultHandler = (ErrorHandler) this.responseListener;
                byte[] bArr2 = response.data;
                String bodyText;
                // Mode 1 decompresses only when the reply's Content-Encoding header contains
                // "gzip". Either decoding failure is logged, reported to the handler and returned
                // as an error result.
                if (!TextUtils.isEmpty(response.headers.get("Content-Encoding")) && response.headers.get("Content-Encoding").contains("gzip")) {
                    try {
                        bodyText = DeviceUtil.gzipDecompress(bArr2);
                    } catch (Exception e8) {
                        ((DebugLogger) FmmFgService.host).logException(e8);
                        iResultHandler.onErrorResponse(new VolleyError(response));
                        return Response.error(new VolleyError(response));
                    }
                } else {
                    try {
                        bodyText = new String(bArr2, StandardCharsets.UTF_8);
                    } catch (Exception e9) {
                        ((DebugLogger) FmmFgService.host).logException(e9);
                        iResultHandler.onErrorResponse(new VolleyError(response));
                        return Response.error(new VolleyError(response));
                    }
                }
                // A null parse result reports an error to the handler and returns an error result.
                JSONObject parseResponse = TagGeofenceController.parseResponse(FmmFgService, app.http.Response.from(response), bodyText);
                if (parseResponse != null) {
                    // The handler receives the same text that is returned as the success result.
                    iResultHandler.onResponse(parseResponse.toString());
                    return Response.success(parseResponse.toString(), HttpHeaderParser.parseCacheHeaders(response));
                }
                iResultHandler.onErrorResponse(new VolleyError(response));
                return Response.error(new VolleyError(response));
            case 2:
                ErrorHandler iResultHandler2 = (ErrorHandler) this.responseListener;
                // Mode 2 wraps the reply in an object with a "data" text and a "statusCode"
                // number. For example, a 200 reply with body ok becomes data "ok" and statusCode
                // 200.
                JSONObject wrapped = new JSONObject();
                byte[] bArr3 = response.data;
                try {
                    // The plain text is decoded before the header check even when the gzip branch
                    // then ignores it. Null data gives an empty string.
                    String plainBody = bArr3 != null ? new String(bArr3, StandardCharsets.UTF_8) : "";
                    if (!TextUtils.isEmpty(response.headers.get("Content-Encoding")) && response.headers.get("Content-Encoding").contains("gzip")) {
                        try {
                            wrapped.put("data", DeviceUtil.gzipDecompress(bArr3));
                        } catch (Exception e10) {
                            // Unlike mode 1, both contextOwner and the handler may be null here,
                            // so each is checked before use.
                            FmmLogger logger = (FmmLogger) this.contextOwner;
                            if (logger != null) {
                                logger.logException(e10);
                            }
                            if (iResultHandler2 != null) {
                                iResultHandler2.onErrorResponse(new VolleyError(response));
                            }
                            return Response.error(new VolleyError(response));
                        }
                    } else {
                        wrapped.put("data", plainBody);
                    }
                    wrapped.put("statusCode", response.statusCode);
                    if (iResultHandler2 != null) {
                        iResultHandler2.onResponse(wrapped.toString());
                    }
                    return Response.success(wrapped.toString(), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e11) {
                    FmmLogger logger = (FmmLogger) this.contextOwner;
                    if (logger != null) {
                        logger.logException(e11);
                    }
                    if (iResultHandler2 != null) {
                        iResultHandler2.onErrorResponse(new VolleyError(response));
                    }
                    return Response.error(new VolleyError(response));
                }
            case 3:
                ErrorHandler iResultHandler3 = (ErrorHandler) this.responseListener;
                // Mode 3 ignores Content-Encoding and decodes UTF-8 directly. Because this line is
                // outside the try, null data throws out of this method instead of reaching the
                // handler.
                String replyText = new String(response.data, StandardCharsets.UTF_8);
                try {
                    // If the handler's onResponse() throws, onErrorResponse() is called as well and an error result is
                    // returned.
                    iResultHandler3.onResponse(replyText);
                    return Response.success(replyText, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e12) {
                    ((DebugLogger) ((TagHandler) this.contextOwner).primary).logException(e12);
                    iResultHandler3.onErrorResponse(new VolleyError(response));
                    return Response.error(new VolleyError(response));
                }
        }
        // Mode 4 and unknown modes share mode 3's handling, but decode inside the try, so a
        // decoding failure is logged and reported to the handler.
        ErrorHandler resultHandler = (ErrorHandler) this.responseListener;
        try {
            String replyText = new String(response.data, StandardCharsets.UTF_8);
            resultHandler.onResponse(replyText);

            return Response.success(replyText, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e13) {
            ((DebugLogger) ((TagHandler) this.contextOwner).primary).logException(e13);
            resultHandler.onErrorResponse(new VolleyError(response));
            return Response.error(new VolleyError(response));
        }
    }
}
