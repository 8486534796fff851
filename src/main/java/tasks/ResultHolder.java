package tasks;

/**
 * The producer side of a CompletionResult: the code doing the work completes task (also reachable
 * as result) through these methods.
 */
public final class ResultHolder {
    public final CompletionResult task = new CompletionResult();
    public final CompletionResult result = this.task;

    public CompletionResult getTask() {
        return this.task;
    }

    public void setResult(Object value) {
        this.task.setResult(value);
    }

    public void setException(Exception e) {
        this.task.setException(e);
    }

    public boolean trySetResult(Object value) {
        return this.task.trySetResult(value);
    }

    public boolean trySetException(Exception e) {
        return this.task.trySetException(e);
    }

    /** Completes the task with the failure e, unless it has completed already. */
    public boolean deliver(Exception e) {
        return this.task.trySetException(e);
    }
}
