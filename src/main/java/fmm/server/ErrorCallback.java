package fmm.server;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.http.ErrorResponse;
import app.policy.PolicyClientBase;
import app.request.ErrorHandler;

/**
 * Error listener of an enveloped server request. Kind 10: the client reports the error to the
 * policy client held in target. Kind 11: the error is logged and completes the future held in
 * target.
 */
public final class ErrorCallback implements Response.ErrorListener {
    public final BaseServerClient client;
    public final int kind;
    public final Object target;

    public ErrorCallback(BaseServerClient client, int kind, Object target) {
        this.client = client;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 10:
                this.client.handleErrorResponse(ErrorResponse.of(error), (PolicyClientBase) this.target);
                return;
            default:
                ErrorResponse errorResponse = ErrorResponse.of(error);
                int statusCode = errorResponse.statusCode();
                this.client.logger.logErrorWithException("onErrorResponse : HTTP " + statusCode, new Exception(errorResponse));
                ((ErrorHandler) this.target).onErrorResponse(errorResponse);
                return;
        }
    }
}
