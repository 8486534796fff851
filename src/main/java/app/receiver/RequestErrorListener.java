package app.receiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.request.ErrorHandler;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of a blocking GET request: the error is logged and handed to the request's
 * future, so the caller waiting in get() is released with it.
 */
public final class RequestErrorListener implements Response.ErrorListener {
    public static final DebugLogger logger = new DebugLogger("RequestErrorListener");

    public final Object owner;
    public final int kind;
    public final ErrorHandler future;

    public RequestErrorListener(Object owner, int kind, ErrorHandler future) {
        this.owner = owner;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        logger.error("onErrorResponse : " + error);
        this.future.onErrorResponse(error);
    }
}
