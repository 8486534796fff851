package app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * The app's HTTP request: a served Volley request under the names the app uses. Subclasses give
 * the body (getBodyBytes or getBody), headers and content type, parse the reply in
 * parseNetworkResponse(Response) and deliver results in deliverResponse. Errors go to the error
 * listener given to the constructor. OperationManager queues it.
 */
public abstract class Request extends com.android.volley.Request<Object> {
    /** The queue this request was added to. */
    public OperationManager requestQueue;
    /** Position in its queue, set when it is added. */
    public int sequence;
    /** Retry policy: a ConfigEntry or a Volley RetryPolicy; null keeps Volley's default. */
    public Object retryPolicy;
    public final com.android.volley.Response.ErrorListener errorListener;
    /** Guards delivered. */
    public final Object lock = new Object();
    /** Set once a reply has been handed to the delivering thread. */
    public boolean delivered;
    private Object policySource;
    private RetryPolicy policy;

    public Request(int method, String url, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, null);
        this.errorListener = errorListener;
    }

    /** Body bytes of the request; none unless a subclass sends a body. */
    public byte[] getBodyBytes() throws AuthFailureError {
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return getBodyBytes();
    }

    /** Parses the reply; subclasses that work on the app's Response override this. */
    public Response2 parseNetworkResponse(Response response) {
        return new Response2(new ErrorResponse(response));
    }

    @Override
    public com.android.volley.Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response2 parsed = parseNetworkResponse(Response.from(response));
        return parsed == null ? null : parsed.toVolley();
    }

    @Override
    public abstract void deliverResponse(Object response);

    @Override
    public void deliverError(VolleyError error) {
        if (this.errorListener != null) {
            this.errorListener.onErrorResponse(ErrorResponse.of(error));
        }
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        Object source = this.retryPolicy;
        if (source == null) {
            return super.getRetryPolicy();
        }
        // A ConfigEntry is turned into one served policy, kept so that its retry count carries
        // over between attempts.
        synchronized (this) {
            if (source != this.policySource) {
                this.policySource = source;
                if (source instanceof ConfigEntry) {
                    ConfigEntry entry = (ConfigEntry) source;
                    this.policy = new DefaultRetryPolicy(entry.offset, entry.size, entry.weight);
                } else {
                    this.policy = (RetryPolicy) source;
                }
            }
            return this.policy;
        }
    }
}
