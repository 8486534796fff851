package app.client;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.actionbar.ActionBarHelper;
import app.http.ErrorResponse;
import app.tag.TagHandler;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Error listener of TagHandler's asynchronous tracker requests (kind 10): logs the HTTP status
 * and tells the request's callback that the request failed.
 */
public final class ClientIdentity implements Response.ErrorListener {
    public final TagHandler handler;
    public final int kind;
    public final Object target;

    public ClientIdentity(TagHandler handler, int kind, Object target) {
        this.handler = handler;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorResponse errorResponse = ErrorResponse.of(error);
        int statusCode = errorResponse.statusCode();
        ((DebugLogger) this.handler.primary).logError("TrackerHttpCallback onErrorResponse : HTTP " + statusCode);
        ((ActionBarHelper) this.target).resetState();
    }
}
