package app.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future of one request's reply under the names the HTTP callers use: it is the request's
 * listener (onResponse) and error listener (onErrorResponse), and get() waits for the reply. It
 * hands on to Volley's RequestFuture, which cannot be subclassed. Not to be waited on from the
 * thread that delivers results (the main thread).
 */
public class ErrorHandler implements Future<Object>, Response.Listener<Object>, Response.ErrorListener {
    private final RequestFuture<Object> future = RequestFuture.newFuture();

    public static ErrorHandler create() {
        return new ErrorHandler();
    }

    public void setRequest(Request<?> request) {
        this.future.setRequest(request);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public void onResponse(Object response) {
        this.future.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.future.onErrorResponse(error);
    }
}
