package E0;

import D0.o_2;
import D0.p_2;
import D0.r_2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.http.ErrorResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Renamed Volley RequestFuture: a request's listener (p) and error listener (g) whose get() waits
 * for the result. Not to be waited on from the thread that delivers results (the main thread).
 */
public class f_2 implements Future<Object>, p_2, o_2, Response.Listener, Response.ErrorListener {
    private Request<?> request;
    private boolean resultReceived;
    private Object result;
    private r_2 exception;

    /** A new future (newFuture). */
    public static f_2 b() {
        return new f_2();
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

    /** onResponse. */
    @Override
    public synchronized void p(Object response) {
        this.resultReceived = true;
        this.result = response;
        notifyAll();
    }

    /** onErrorResponse. */
    @Override
    public synchronized void g(r_2 error) {
        this.exception = error;
        notifyAll();
    }

    /** As a served Volley listener. */
    @Override
    public void onResponse(Object response) {
        p(response);
    }

    /** As a served Volley error listener. */
    @Override
    public void onErrorResponse(VolleyError error) {
        g(ErrorResponse.of(error));
    }
}
