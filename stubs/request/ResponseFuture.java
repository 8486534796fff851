// Stand-in for a volley request future under its renamed name (only the library branch of
// app/store/WearableStore uses it): receives the request's error.
package request;

import app.http.ErrorResponse;

public class ResponseFuture {
    public ErrorResponse error;

    public void onError(ErrorResponse errorResponse) {
        this.error = errorResponse;
    }
}
