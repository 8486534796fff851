package E0;

import D0.o_2;
import D0.p_2;

import app.http.Request;

/**
 * Renamed Volley request with a result listener: subclasses give the body, headers and parsing
 * under the served names; the parsed result goes to the listener.
 */
public abstract class g_2 extends Request {
    public final p_2 listener;

    public g_2(int method, String url, p_2 listener, o_2 errorListener) {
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
