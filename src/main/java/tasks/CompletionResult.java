package tasks;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous task: pending until it completes once with a result, an exception
 * or a cancellation. Listeners added to listeners run (on their executors) when it completes;
 * flushIfComplete runs those added after completion.
 */
public final class CompletionResult {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;
    public final ArrayList<CompletionListenerEntry> listeners = new ArrayList<>();

    public boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    /** Completed with a result (not cancelled, no exception). */
    public boolean isSuccessful() {
        synchronized (this.lock) {
            return this.complete && !this.canceled && this.exception == null;
        }
    }

    public Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * The result of a successful task. Throws IllegalStateException while pending,
     * CancellationException when cancelled, and TaskFailureException wrapping the failure.
     */
    public Object getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (this.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (this.exception != null) {
                throw new TaskFailureException(this.exception);
            }
            return this.result;
        }
    }

    public CompletionResult addOnCompleteListener(Executor executor, CompletionCallback callback) {
        synchronized (this.lock) {
            this.listeners.add(new CompletionListenerEntry(executor, callback));
        }
        flushIfComplete();
        return this;
    }

    public void setResult(Object value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(Object value) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = value;
        }
        flushIfComplete();
        return true;
    }

    public boolean trySetException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = e;
        }
        flushIfComplete();
        return true;
    }

    public boolean trySetCanceled() {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.canceled = true;
        }
        flushIfComplete();
        return true;
    }

    /** Once complete, hands this task to each waiting listener (each runs once). */
    public void flushIfComplete() {
        ArrayList<CompletionListenerEntry> ready;
        synchronized (this.lock) {
            if (!this.complete || this.listeners.isEmpty()) {
                return;
            }
            ready = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (CompletionListenerEntry entry : ready) {
            entry.onComplete(this);
        }
    }
}
