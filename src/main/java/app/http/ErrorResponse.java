package app.http;

import com.android.volley.VolleyError;

/**
 * The app's HTTP error (a served VolleyError): response is the server's reply when there was one,
 * else null.
 */
public class ErrorResponse extends VolleyError {
    public final Response response;

    public ErrorResponse() {
        this.response = null;
    }

    public ErrorResponse(Response response) {
        super(response == null ? null : response.toNetworkResponse());
        this.response = response;
    }

    public ErrorResponse(Exception exc) {
        super(exc);
        this.response = null;
    }

    public ErrorResponse(String message, Exception exc) {
        super(message, exc);
        this.response = null;
    }

    private ErrorResponse(Response response, VolleyError cause) {
        super(response == null ? null : response.toNetworkResponse());
        if (cause != null) {
            initCause(cause);
        }
        this.response = response;
    }

    /** The HTTP status of the server's reply, or -1 when there was none. */
    public int statusCode() {
        return response != null ? response.statusCode : -1;
    }

    /** The error as an ErrorResponse; other Volley errors are wrapped with their response. */
    public static ErrorResponse of(VolleyError error) {
        if (error instanceof ErrorResponse) {
            return (ErrorResponse) error;
        }
        return new ErrorResponse(Response.from(error == null ? null : error.networkResponse), error);
    }
}
