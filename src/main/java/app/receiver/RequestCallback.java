package app.receiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.http.ErrorResponse;
import app.request.ErrorHandler;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of TagGeofenceController's enveloped requests (kind 9): the error is logged
 * with its HTTP status and completes the reply future held in target, so the waiting sender
 * returns.
 */
public final class RequestCallback implements Response.ErrorListener {
    public final TagGeofenceController controller;
    public final int kind;
    public final Object target;

    public RequestCallback(TagGeofenceController controller, int kind, Object target) {
        this.controller = controller;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorResponse errorResponse = ErrorResponse.of(error);
        int statusCode = errorResponse.statusCode();
        ((DebugLogger) this.controller.host).logError("onErrorResponse : HTTP " + statusCode);
        ((ErrorHandler) this.target).onErrorResponse(errorResponse);
    }
}
