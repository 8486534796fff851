package D0;

import app.http.Request;

/** Renamed Volley RequestQueue: b adds a request. app.http.OperationManager is the queue. */
public abstract class n_2 {
    public abstract void enqueue(Request request);

    /** Sends a served Volley request that is not one of the app's requests. */
    public abstract void enqueueVolley(com.android.volley.Request<?> request);

    public final void b(com.android.volley.Request<?> request) {
        if (request instanceof Request) {
            enqueue((Request) request);
        } else {
            enqueueVolley(request);
        }
    }
}
