package app.request;

import com.android.volley.Response;

import app.http.Request;

/** A request whose parsed reply goes to a result listener; errors go to the error listener. */
public abstract class JsonBodyRequest extends Request {
    public final Response.Listener<Object> listener;

    public JsonBodyRequest(int method, String url, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(Object response) {
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }
}
