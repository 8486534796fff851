// Stand-in for play-services' Tasks.await under a renamed name: waits for a CompletionResult.
package app.taskwait;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tasks.CompletionResult;

public final class TaskAwaiter {
    private TaskAwaiter() {
    }

    public static Object await(CompletionResult result, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        synchronized (result.lock) {
            while (!result.isComplete()) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    throw new TimeoutException("Timed out waiting for Task");
                }
                result.lock.wait(remaining);
            }
        }
        if (result.isSuccessful()) {
            return result.getResult();
        }
        throw new ExecutionException(result.getException());
    }
}
