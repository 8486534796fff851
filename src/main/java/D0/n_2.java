package D0;

import app.http.Request;

/** Renamed Volley RequestQueue: b adds a request. app.http.OperationManager is the queue. */
public abstract class n_2 {
    public abstract void enqueue(Request request);

    public final void b(Request request) {
        enqueue(request);
    }
}
