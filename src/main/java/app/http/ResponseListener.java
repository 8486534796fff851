package app.http;

import D0.o_2;
import D0.r_2;

/**
 * Single-method interface, so a lambda can supply it.
 */
public interface ResponseListener extends o_2 {
    void onResult(ErrorResponse errorResponse);

    /** As a Volley error listener, every error is handed to onResult. */
    @Override
    default void g(r_2 error) {
        onResult(ErrorResponse.of(error));
    }
}
