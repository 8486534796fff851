package app.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future of one request's reply under the names the HTTP callers use: it is the request's
 * listener (onResponse) and error listener (onErrorResponse), and get() waits for the reply, as
 * Volley's RequestFuture does. Not to be waited on from the thread that delivers results (the
 * main thread).
 */
public class ErrorHandler implements Future<Object>, Response.Listener<Object>, Response.ErrorListener {
    private Request<?> request;
    private boolean resultReceived;
    private Object result;
    private VolleyError exception;

    public static ErrorHandler create() {
        return new ErrorHandler();
    }

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (this.request == null || isDone()) {
            return false;
        }
        this.request.cancel();
        return true;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized Object doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        if (this.exception != null) {
            throw new ExecutionException(this.exception);
        }
        if (this.resultReceived) {
            return this.result;
        }
        if (timeoutMs == null) {
            while (!isDone()) {
                wait(0);
            }
        } else if (timeoutMs > 0) {
            long now = System.currentTimeMillis();
            long end = now + timeoutMs;
            while (!isDone() && now < end) {
                wait(end - now);
                now = System.currentTimeMillis();
            }
        }
        if (this.exception != null) {
            throw new ExecutionException(this.exception);
        }
        if (!this.resultReceived) {
            throw new TimeoutException();
        }
        return this.result;
    }

    @Override
    public boolean isCancelled() {
        return this.request != null && this.request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return this.resultReceived || this.exception != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(Object response) {
        this.resultReceived = true;
        this.result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.exception = error;
        notifyAll();
    }
}
