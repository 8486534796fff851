package request;

import app.http.CacheEntry;
import app.http.Request;
import app.http.Response;
import app.http.Response2;
import app.http.ValueCallback;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request whose reply body is handed on as a String (decoded with the charset of the reply's
 * Content-Type, ISO-8859-1 when none is given), like Volley's StringRequest.
 */
public final class SimpleRequest extends Request {
    public final ValueCallback listener;

    public SimpleRequest(int method, String url, ValueCallback listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Response2 parseNetworkResponse(Response response) {
        String parsed;
        try {
            parsed = new String(response.body, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.body);
        }
        return new Response2(parsed, CacheEntry.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(Object response) {
        ValueCallback callback;
        synchronized (this.lock) {
            callback = this.listener;
        }
        if (callback != null) {
            callback.onValue(response);
        }
    }
}
