package app.http;

import com.android.volley.VolleyError;

/**
 * Single-method interface, so a lambda can supply it.
 */
public interface ResponseListener extends com.android.volley.Response.ErrorListener {
    void onResult(ErrorResponse errorResponse);

    /** As a Volley error listener, every error is handed to onResult. */
    @Override
    default void onErrorResponse(VolleyError error) {
        onResult(ErrorResponse.of(error));
    }
}
