/*
 * Sends attested JSON requests to a server over one shared request queue and turns each reply into
 * a success or failure callback on a PolicyClientBase. The constructor holds the shared lock while
 * it fills the static queue and the static certificate text; both are set once and then shared by
 * every subclass instance. sendRequest has the AttestationManager attest the body into a new JSON
 * object, logs a masked copy of the body, builds a JsonRequest with the subclass headers and the
 * retry policy, and enqueues it. sendRequestBlocking does the same but waits on a future for the
 * raw reply text. parseResponse reads a statusCode/data envelope, checks the inner content with
 * the subclass verifySignature, and decrypts it when key and iv are present; handleErrorResponse
 * builds a failure callback from an ErrorResponse.
 */
package fmm.server;

import app.http.ConfigEntry;
import app.http.ErrorResponse;
import app.http.OperationManager;
import app.http.Response;

import app.compat.CompatUtils;
import app.elvevio.JsonRequest;
import app.policy.PolicyClientBase;

import app.request.ErrorHandler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.security.AttestationManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseServerClient {
    /**
     * Shared by every instance; it serialises constructors so the static queue and certificate are
     * initialised only once.
     */
    public static final Object lock = new Object();
    /**
     * Created by the first constructor that finds it null, then reused by every later client.
     */
    public static OperationManager requestQueue;
    /**
     * Text of the raw certificate resource. It is loaded only while null, so later clients keep
     * this text even when they pass a different resource id.
     */
    public static String serverCert;
    public final AttestationManager attestUtil;
    public Handler handler;
    public final FmmLogger logger;
    /**
     * Built per instance in the constructor and attached to every request this client enqueues.
     */
    public final ConfigEntry retryPolicy;
    /**
     * Passed as the first JsonRequest argument by sendRequest; sendRequestBlocking passes a
     * literal 1 instead.
     */
    public int retries;

    /**
     * Everything runs under the shared lock so that two threads building clients at once cannot
     * both create the queue or both read the certificate.
     */
    public BaseServerClient(Context context, FmmLogger logger, int certResId) {
        synchronized (lock) {
            this.logger = logger;
            this.attestUtil = AttestationManager.getInstance(context);
            if (requestQueue == null) {
                requestQueue = LawmoUtil.getLawmoManager(context);
            }
            loadServerCert(context, certResId);
            this.retryPolicy = new ConfigEntry(30000, 1.0f, 1);
            this.retries = 1;
        }
    }

    /**
     * Receives a fresh empty map for each request and returns the map that becomes that request's
     * headers.
     */
    public abstract Map addHeaders(HashMap headers);

    /**
     * Reads the resource in chunks of up to 2048 bytes and appends each chunk as UTF-8 text. If
     * any step throws, the exception is logged and serverCert stays null, so the next constructor
     * tries the load again.
     */
    public final void loadServerCert(Context context, int resId) {
        if (serverCert == null) {
            this.logger.verbose("Load server cert");
            try {
                InputStream stream = context.getResources().openRawResource(resId);
                try {
                    StringBuilder builder = new StringBuilder();
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        builder.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                    }
                    serverCert = builder.toString();
                } catch (Throwable th) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable suppressed) {
                            th.addSuppressed(suppressed);
                        }
                    }
                    throw th;
                }
                stream.close();
            } catch (Exception e) {
                this.logger.logException(e);
            }
        }
    }

    // Accepts the request body as plain JSON or as Base64-encoded JSON.
    public final void logRequestInfo(String requestBody) {
        // One index serves both loops, because only one of the two branches below ever runs.
        int i = 0;
        JSONObject request;
        try {
            request = new JSONObject(requestBody);
        } catch (Exception parseError) {
            try {
                // If plain parsing fails, the text is Base64-decoded with default flags and parsed
                // again. If that also fails, nothing is logged except the exception.
                request = new JSONObject(new String(Base64.decode(requestBody, 0), StandardCharsets.UTF_8));
            } catch (Exception e) {
                this.logger.logException(e);
                return;
            }
        }
        try {
            // Masks top-level fields first, then the data object of each entry. When the request
            // has both keys, operations wins and alerts is not masked.
            maskSensitiveFields(request);
            if (request.has("operations")) {
                while (i < ((JSONArray) request.get("operations")).length()) {
                    if (((JSONObject) ((JSONArray) request.get("operations")).get(i)).has("data")) {
                        maskSensitiveFields(((JSONObject) ((JSONArray) request.get("operations")).get(i)).getJSONObject("data"));
                    }
                    i++;
                }
            } else if (request.has("alerts")) {
                while (i < ((JSONArray) request.get("alerts")).length()) {
                    if (((JSONObject) ((JSONArray) request.get("alerts")).get(i)).has("data")) {
                        maskSensitiveFields(((JSONObject) ((JSONArray) request.get("alerts")).get(i)).getJSONObject("data"));
                    }
                    i++;
                }
            }
            // Only this parsed copy is masked; the requestBody string the caller goes on to attest
            // is untouched.
            this.logger.debug("requestInfo  : " + request);
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    // Replaces the first half of each sensitive value with asterisks.
    public final void maskSensitiveFields(JSONObject json) {
        try {
            for (String key : new String[]{"latitude", "longitude", "CallLogList", "password", "deviceId", "hashedId", "imei", "meid", "IMEI", "MEID", "usrId", "userId", "iccId", "parentDevice", "physicalAddress", "serial_number", "uid"}) {
                if (json.has(key)) {
                    String value = json.getString(key);
                    // Example: "12345678" has length 8, so substring(4) gives "*******5678";
                    // "12345" gives substring(2), "*******345". The masked value is always stored
                    // as a string.
                    json.put(key, "*******" + value.substring((value.length() / 2) + 0));
                }
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }

    /**
     * Failure callback for a request error. When no response exists, statusCode is -1 and the
     * result is an empty object. Otherwise the result holds statusCode and, only when headers
     * exist, data.
     */
    public final void handleErrorResponse(ErrorResponse errorResponse, PolicyClientBase policyClientBase) {
        int statusCode;
        Response response = errorResponse.response;
        if (response != null) {
            statusCode = response.statusCode;
        } else {
            statusCode = -1;
        }
        JSONObject result = new JSONObject();
        Response networkResponse = errorResponse.response;
        if (networkResponse != null) {
            try {
                byte[] body = networkResponse.body;
                String text = "";
                if (body != null) {
                    text = new String(body, StandardCharsets.UTF_8);
                }
                Map headers = networkResponse.headers;
                if (headers != null) {
                    String encoding = (String) headers.get("Content-Encoding");
                    // A Content-Encoding containing "gzip" means the body is decompressed;
                    // otherwise the UTF-8 text is used.
                    if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                        try {
                            // If decompression fails, the error is logged and data is left out,
                            // but statusCode is still put.
                            result.put("data", DeviceUtil.gzipDecompress(body));
                        } catch (Exception e) {
                            this.logger.logException(e);
                        }
                    } else {
                        result.put("data", text);
                    }
                }
                result.put("statusCode", networkResponse.statusCode);
            } catch (Exception e2) {
                this.logger.logException(e2);
            }
        }
        // Wrapping the error in a new Exception lets the logger record a stack trace alongside the
        // status and result.
        this.logger.logErrorWithException("onErrorResponse : HTTP " + statusCode + ", " + result, new Exception(errorResponse));
        policyClientBase.receiveFailResult(result, statusCode);
    }

    /**
     * The status defaults to 520 when the envelope lacks statusCode or parsing fails early. A 200
     * with non-empty data is checked by verifySignature. A signed-off payload carrying key and iv
     * is decrypted; one without them is passed through as is. A 204 yields success with null, and
     * any other status yields failure with the whole envelope.
     */
    public final void parseResponse(String responseText, PolicyClientBase policyClientBase, int attestType) {
        int statusCode = 520;
        String data;
        JSONObject result = null;
        try {
            JSONObject envelope = new JSONObject(responseText != null ? responseText : "");
            if (envelope.has("data")) {
                data = envelope.getString("data");
            } else {
                data = "";
            }
            if (envelope.has("statusCode")) {
                statusCode = envelope.getInt("statusCode");
            }
            if (statusCode == 200 && !TextUtils.isEmpty(data)) {
                JSONObject content = new JSONObject(data);
                // A failed check sends the inner content to receiveFailResult with status 200.
                if (verifySignature(content)) {
                    if (content.has("key") && content.has("iv")) {
                        String key = content.getString("key").trim();
                        String iv = content.getString("iv").trim();
                        // True only when both iv and key are non-empty after trimming. If either
                        // is empty, result stays null and success is reported with null.
                        if ((TextUtils.isEmpty(iv) ? false : true) && (true ^ TextUtils.isEmpty(key))) {
                            // The key is first unwrapped by the attestation manager using the same
                            // attestType the request was attested with, then used with iv to
                            // decrypt the data field.
                            String decrypted = CompatUtils.decryptWithKey(this.attestUtil.decryptWithType(attestType, key), content.getString("data"), iv);
                            if (decrypted != null) {
                                // An object is used directly, and an array is wrapped under
                                // "operation". Any other JSON value leaves result null.
                                Object nextValue = new JSONTokener(decrypted).nextValue();
                                if (nextValue instanceof JSONObject) {
                                    result = new JSONObject(decrypted);
                                } else if (nextValue instanceof JSONArray) {
                                    result = new JSONObject();
                                    result.put("operation", new JSONArray(decrypted));
                                }
                            } else {
                                // A null decryption result is turned into an exception, so the
                                // catch below reports failure.
                                throw new Exception();
                            }
                        }
                    } else {
                        result = content;
                    }
                    policyClientBase.receiveSuccessResult(result, statusCode);
                    return;
                }
                policyClientBase.receiveFailResult(content, statusCode);
                return;
            } else if (statusCode == 204) {
                policyClientBase.receiveSuccessResult(null, statusCode);
                return;
            }
            policyClientBase.receiveFailResult(envelope, statusCode);
        } catch (Exception e) {
            this.logger.logException(e);
            JSONObject fallback = null;
            try {
                try {
                    // The raw text is re-parsed so that the failure callback can carry the
                    // original envelope; if that also fails, the possibly null result is sent
                    // instead.
                    fallback = new JSONObject(responseText == null ? "" : responseText);
                } catch (Exception e2) {
                    this.logger.logException(e2);
                }
            } catch (Throwable th) {
                policyClientBase.receiveFailResult(result, statusCode);
                throw th;
            }
            policyClientBase.receiveFailResult(fallback != null ? fallback : result, statusCode);
        }
    }

    /**
     * Returns true once the request is enqueued; the reply arrives later through the callbacks. It
     * returns false when there is no attestation manager, when attest returns 4, or on any
     * exception.
     */
    public final boolean sendRequest(String url, String requestBody, PolicyClientBase policyClientBase) {
        AttestationManager attestation = this.attestUtil;
        FmmLogger log = this.logger;
        try {
            if (attestation == null) {
                log.logError("CallBack not registered or sak utils is null");
                return false;
            }
            JSONObject attestData = new JSONObject();
            // attest writes into attestData, and attestData, not requestBody, becomes the JSON
            // body that is sent. The returned type is handed to ResponseCallback.
            int attestType = attestation.attest(requestBody, attestData);
            if (attestType == 4) {
                log.logError("FmmAttestation.AttestType.UNKNOWN");
                return false;
            }
            log.info("url : " + url);
            logRequestInfo(requestBody);
            JsonRequest request = new JsonRequest(this.retries, url, new ResponseCallback(this, attestType, policyClientBase), new ErrorCallback(this, 10, policyClientBase), 2);
            request.headers = null;
            request.contextOwner = log;
            request.jsonBody = attestData;
            // addHeaders replaces the null headers set just above, so the subclass decides every
            // header of the request.
            request.headers = addHeaders(new HashMap());
            request.retryPolicy = this.retryPolicy;
            requestQueue.enqueue(request);
            return true;
        } catch (Exception e) {
            log.logException(e);
            return false;
        }
    }

    /**
     * Same preparation as sendRequest, but it blocks the calling thread on the future and returns
     * the reply parsed as JSON. It returns null on attestation failure, empty text, non-JSON text
     * or any exception.
     */
    public final JSONObject sendRequestBlocking(String url, String requestBody) {
        AttestationManager attestation = this.attestUtil;
        FmmLogger log = this.logger;
        try {
            if (attestation == null) {
                log.logError("AttestationUtil is empty");
                return null;
            }
            JSONObject attestData = new JSONObject();
            if (attestation.attest(requestBody, attestData) == 4) {
                log.logError("FmmAttestation.AttestType.UNKNOWN");
                return null;
            }
            logRequestInfo(requestBody);
            ErrorHandler future = ErrorHandler.create();
            JsonRequest request = new JsonRequest(1, url, future, new ErrorCallback(this, 11, future), 2);
            request.headers = null;
            future.setRequest(request);
            request.contextOwner = log;
            request.jsonBody = attestData;
            request.headers = addHeaders(new HashMap());
            request.retryPolicy = this.retryPolicy;
            requestQueue.enqueue(request);
            // Waits until the queue delivers a result to the future; an error delivered to it
            // surfaces as an exception caught below.
            String responseText = (String) future.get();
            if (!TextUtils.isEmpty(responseText)) {
                return new JSONObject(responseText);
            }
            return null;
        } catch (Exception e) {
            log.logException(e);
            return null;
        }
    }

    /**
     * Returning false makes parseResponse report the inner content as a failure instead of
     * decrypting it.
     */
    public abstract boolean verifySignature(JSONObject response);
}
