package tasks;

/** Turns a completed CompletionResult into the next value (a continuation). */
public interface ResultCallback {
    Object then(CompletionResult task) throws Exception;
}
