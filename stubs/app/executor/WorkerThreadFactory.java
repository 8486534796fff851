// Stand-in for the renamed library thread factory of app/executor/ExecutorHolder's pool: hands on to the
// JDK's default factory (no job runs through it).
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    @Override
    public Thread newThread(Runnable runnable) {
        return this.defaultFactory.newThread(runnable);
    }
}
