/*
 * Error type that adds no state and passes a response, a cause, or a message with a cause to
 * ErrorResponse.
 */
package app.http;

public class HttpException extends ErrorResponse {
    public HttpException() {
    }

    public HttpException(Response response) {
        super(response);
    }

    public HttpException(Exception exc) {
        super(exc);
    }

    public HttpException(String str, Exception exc) {
        super(str, exc);
    }
}
