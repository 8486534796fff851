package app.request;

import E0.f_2;

/**
 * Future of one request's reply under the names the HTTP callers use: it is the request's
 * listener (onResponse) and error listener (onErrorResponse), and get() waits for the reply.
 */
public class ErrorHandler extends f_2 {

    public static ErrorHandler create() {
        return new ErrorHandler();
    }
}
