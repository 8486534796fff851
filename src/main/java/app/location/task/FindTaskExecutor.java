/*
 * Shared thread pool that runs FindTasks and logs each task's hash before and after it runs;
 * executeTask submits a task, logs pool load and swallows any rejection.
 */
package app.location.task;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FindTaskExecutor extends ThreadPoolExecutor {
    public static FindTaskExecutor instance;
    public FmmLogger logger;

    public FindTaskExecutor(int i, int i2, long j, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue) {
        super(i, i2, j, timeUnit, blockingQueue);
    }

    public static synchronized FindTaskExecutor getInstance() {
        FindTaskExecutor findTaskExecutor;
        synchronized (FindTaskExecutor.class) {
            if (instance == null) {
                // Standard ThreadPoolExecutor rules apply: up to 5 threads, then up to 5 queued
                // tasks, then threads up to 10; extra idle threads end after 1 second. With 10
                // running and 5 queued, the 16th task is rejected.
                FindTaskExecutor findTaskExecutor2 = new FindTaskExecutor(5, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(5));
                findTaskExecutor2.logger = new FmmLogger("FindTaskExecutor");
                instance = findTaskExecutor2;
            }
            findTaskExecutor = instance;
        }
        return findTaskExecutor;
    }

    @Override
    public final synchronized void afterExecute(Runnable runnable, Throwable th) {
        this.logger.verbose("After execute operation : " + runnable.hashCode());
    }

    @Override
    public final synchronized void beforeExecute(Thread thread, Runnable runnable) {
        this.logger.verbose("Add execute operation : " + runnable.hashCode());
    }

    public final void executeTask(FindTask findTask) {
        FmmLogger fmmLogger = this.logger;
        try {
            // Submits to the shared instance rather than to this; a rejection is caught and logged
            // below, so that task is just dropped.
            instance.execute(findTask);
            fmmLogger.debug("executeFindTask : activeThread(" + instance.getActiveCount() + "), Queue (" + instance.getQueue().size() + ")");
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }
}
