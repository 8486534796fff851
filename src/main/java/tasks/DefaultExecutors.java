package tasks;

import app.http.MainThreadExecutor;

/** Executors for completion listeners. */
public final class DefaultExecutors {
    /** Runs listeners on the main thread. */
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private DefaultExecutors() {
    }
}
