/*
 * Thread pool whose before and after hooks do nothing; ExecutorManager uses it for its sync pool.
 */
package fmm.operation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PlainThreadPoolExecutor extends ThreadPoolExecutor {

    @Override
    public final synchronized void beforeExecute(Thread t, Runnable r) {
        // do nothing
    }

    @Override
    public final synchronized void afterExecute(Runnable r, Throwable t) {
        // do nothing
    }

    /**
     * Passes every argument unchanged to ThreadPoolExecutor.
     */
    public PlainThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
