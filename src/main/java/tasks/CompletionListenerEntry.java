package tasks;

import java.util.concurrent.Executor;

/** A completion listener with the executor it runs on. */
public final class CompletionListenerEntry {
    public final Executor executor;
    public final CompletionCallback callback;

    public CompletionListenerEntry(Executor executor, CompletionCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void onComplete(final CompletionResult result) {
        this.executor.execute(() -> this.callback.onComplete(result));
    }
}
