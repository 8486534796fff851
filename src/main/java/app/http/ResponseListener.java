package app.http;

/**
 * Single-method interface, so a lambda can supply it.
 */
public interface ResponseListener {
    void onResult(ErrorResponse errorResponse);
}
