package tasks;

/** Called once a CompletionResult completes (successfully or not). */
public interface CompletionCallback {
    void onComplete(CompletionResult result);
}
