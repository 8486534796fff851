package app.store;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.request.ErrorHandler;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of a blocking JSON request: the error is logged and handed to the request's
 * future, so the caller waiting in get() is released with it.
 */
public final class JsonResponseCallback implements Response.ErrorListener {
    public static final DebugLogger logger = new DebugLogger("JsonResponseCallback");

    public final Object owner;
    public final ErrorHandler future;
    public final int kind;
    public final boolean retried;

    public JsonResponseCallback(Object owner, ErrorHandler future, int kind, boolean retried) {
        this.owner = owner;
        this.future = future;
        this.kind = kind;
        this.retried = retried;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        logger.error("onErrorResponse : " + error);
        this.future.onErrorResponse(error);
    }
}
