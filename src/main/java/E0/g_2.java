package E0;

import D0.j_2;
import D0.o_2;
import D0.p_2;
import D0.q_2;

import app.http.Request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

/**
 * Renamed Volley request with a result listener: e is getBodyContentType, g getHeaders, d getBody
 * and m parseNetworkResponse; the parsed result goes to the listener.
 */
public abstract class g_2 extends Request {
    public final p_2 listener;
    /** Retry policy under its short name; used when set. */
    public Object m;

    public g_2(int method, String url, p_2 listener, o_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public String e() {
        return super.getBodyContentType();
    }

    public Map<String, String> g() throws AuthFailureError {
        return super.getHeaders();
    }

    public byte[] d() throws AuthFailureError {
        return super.getBody();
    }

    public abstract q_2 m(j_2 response);

    @Override
    public final String getBodyContentType() {
        return e();
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return g();
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        return d();
    }

    @Override
    public final Response<Object> parseNetworkResponse(NetworkResponse response) {
        q_2 parsed = m(j_2.of(response));
        return parsed == null ? null : parsed.toVolley();
    }

    @Override
    public com.android.volley.RetryPolicy getRetryPolicy() {
        if (this.m != null && this.retryPolicy == null) {
            this.retryPolicy = this.m;
        }
        return super.getRetryPolicy();
    }

    @Override
    public void deliverResponse(Object response) {
        if (this.listener != null) {
            this.listener.p(response);
        }
    }
}
