package tasks;

/** Thrown by CompletionResult.getResult when the task failed; the cause is the failure. */
public final class TaskFailureException extends RuntimeException {
    public TaskFailureException(Throwable cause) {
        super(cause);
    }
}
