package app.request;

import D0.o_2;
import D0.p_2;

import app.http.Request;

/** A request whose parsed reply goes to a result listener; errors go to the error listener. */
public abstract class JsonBodyRequest extends Request {
    public final p_2 listener;

    public JsonBodyRequest(int method, String url, p_2 listener, o_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(Object response) {
        if (this.listener != null) {
            this.listener.p(response);
        }
    }
}
