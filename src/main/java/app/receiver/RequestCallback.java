package app.receiver;

import D0.o_2;
import D0.r_2;

import E0.f_2;

import app.http.ErrorResponse;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of TagGeofenceController's enveloped requests (kind 9): the error is logged
 * with its HTTP status and completes the reply future held in target, so the waiting sender
 * returns.
 */
public final class RequestCallback implements o_2 {
    public final TagGeofenceController controller;
    public final int kind;
    public final Object target;

    public RequestCallback(TagGeofenceController controller, int kind, Object target) {
        this.controller = controller;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void g(r_2 error) {
        ErrorResponse errorResponse = ErrorResponse.of(error);
        int statusCode = errorResponse.statusCode();
        ((DebugLogger) this.controller.host).logError("onErrorResponse : HTTP " + statusCode);
        ((f_2) this.target).g(errorResponse);
    }
}
