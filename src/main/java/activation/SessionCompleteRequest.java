/*
 * Second step of the server path for the reactivation lock. It posts a JSON body and hands the
 * Base64 response to the reactive service to complete the session. It then turns the service's
 * return value into a result JSON, which goes to the listener.
 */
package activation;

import app.receiver.AttestationConstants;
import app.fmm.ui.TaggedDelegate;

import app.http.HttpException;
import com.android.volley.VolleyLog;
import app.http.Request;
import app.http.Response;
import app.http.Response2;

import app.http.CacheEntry;

import android.util.Base64;
import android.util.Log;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class SessionCompleteRequest extends Request {
    public final Object lock = new Object();
    public final String requestBody;
    public final ReactivationLockWorker worker;
    public final AttestationConstants listener;

    public SessionCompleteRequest(final ReactivationLockWorker worker, final String url, final JSONObject jsonObject, final AttestationConstants listener, final TaggedDelegate taggedDelegate) {
        // Uses method code 1 with the given URL; the body is the JSON text captured once at
        // construction.
        super(1, url, taggedDelegate);
        this.worker = worker;
        this.listener = listener;
        this.requestBody = jsonObject.toString();
    }

    @Override
    public final void deliverResponse(final Object response) {
        final AttestationConstants attestationConstants;
        synchronized (this.lock) {
            attestationConstants = this.listener;
        }
        // With no listener, the parsed value is dropped.
        if (attestationConstants != null) {
            attestationConstants.onValue(response);
        }
    }

    @Override
    public final byte[] getBodyBytes() {
        // Encodes the stored JSON text as UTF-8. A null body yields null, and so does an encoding
        // failure after it is logged.
        byte[] bytes = null;
        if (this.requestBody != null) {
            try {
                bytes = this.requestBody.getBytes("utf-8");
            } catch (UnsupportedEncodingException unused) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", this.requestBody, "utf-8");
                return null;
            }
        }
        return bytes;
    }

    @Override
    public final String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public final byte[] getPostBody() {
        return getBodyBytes();
    }

    @Override
    public final Response2 parseNetworkResponse(final Response response) {
        try {
            // Decodes with NO_WRAP; a body that is not valid Base64 throws and ends in the error
            // response below.
            final byte[] decode = Base64.decode(response.body, Base64.NO_WRAP);
            ((FmmLogger) ((NmsAuthManager) this.worker.session.command).managerRef).debug("Step 2: ".concat(new String(decode, StandardCharsets.UTF_8)));
            final int sessionComplete = ((ReactiveServiceManager) this.worker.session.serviceManager).sessionComplete(decode);
            ((FmmLogger) ((NmsAuthManager) this.worker.session.command).managerRef).debug("[DSMActivationLock] step 2: rsm.sessionComplete() returns :" + sessionComplete);
            final JSONObject jsonObject = new JSONObject();
            // Only a return of 0 from sessionComplete maps to 1200, and any other value, for
            // example -1, maps to 1475. The result object keeps the cache headers of the response.
            jsonObject.put("result", sessionComplete == 0 ? 1200 : 1475);
            return new Response2(jsonObject, CacheEntry.parseCacheHeaders(response));
        } catch (Exception e) {
            ((FmmLogger) ((NmsAuthManager) this.worker.session.command).managerRef).logException(e);
            return new Response2(new HttpException(e));
        }
    }
}
