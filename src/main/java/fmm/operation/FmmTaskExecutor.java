/*
 * Thread pool that tracks what it is running in runningTasks, with the key chosen by the
 * constructor's mode. Mode 0 keys alerts by alert id, mode 1 keys operations by request id, and
 * mode 2 keys any task by class simple name and uses a DebugLogger as owner. beforeExecute adds
 * the entry and afterExecute removes it, both under the executor's own monitor, which reportAlert,
 * releaseTask and isRunning also hold. Methods that cast owner or the runnable only fit the
 * matching mode.
 */
package fmm.operation;

import app.alert.BaseAlert;
import task.BaseOperation;
import task.TaskBase;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FmmTaskExecutor extends ThreadPoolExecutor {
    public final int mode;
    public final Object owner;
    public final ConcurrentHashMap runningTasks;

    public FmmTaskExecutor(ExecutorManager executorManager, TimeUnit timeUnit, LinkedBlockingQueue workQueue) {
        // Mode 0 uses ten core and maximum threads and is ExecutorManager's alert pool.
        super(10, 10, 60L, timeUnit, workQueue);
        mode = 0;
        owner = executorManager;
        runningTasks = new ConcurrentHashMap<>();
    }

    public FmmTaskExecutor(ExecutorManager executorManager, int corePoolSize, int maximumPoolSize, TimeUnit timeUnit, LinkedBlockingQueue workQueue) {
        super(corePoolSize, maximumPoolSize, 60L, timeUnit, workQueue);
        mode = 1;
        owner = executorManager;
        runningTasks = new ConcurrentHashMap<>();
    }

    public FmmTaskExecutor(int perThread) {
        super(perThread, perThread, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        mode = 2;
        owner = new DebugLogger("CFTaskExecutor");
        runningTasks = new ConcurrentHashMap<>();
    }

    /**
     * Only valid in mode 2, where owner is the DebugLogger.
     */
    public void submitTask(TaskBase taskBase) {
        ((DebugLogger) owner).log("executeTask : " + taskBase.getClass().getSimpleName());
        execute(taskBase);
    }

    @Override
    public final void afterExecute(Runnable runnable, Throwable throwable) {
        switch (mode) {
            case 0:
                synchronized (this) {
                    BaseAlert baseAlert = (BaseAlert) runnable;
                    // The two-argument remove drops the entry only if it still maps to this
                    // runnable, so a newer task under the same key is kept.
                    runningTasks.remove(baseAlert.getAlertId(), runnable);
                }
                return;

            case 1:
                synchronized (this) {
                    BaseOperation baseOperation = (BaseOperation) runnable;
                    runningTasks.remove(baseOperation.vo.getRequestId(), runnable);
                }
                return;

            default:
                synchronized (this) {
                    ((DebugLogger) owner).log("After execute operation : " + runnable.getClass().getSimpleName());
                    // Mode 2 removes by name alone, so two running tasks of one class share one
                    // entry, and the first to finish clears it.
                    runningTasks.remove(runnable.getClass().getSimpleName());
                    return;
                }
        }
    }

    /**
     * Mode 2 only. Returns true when a task with that simple name is running or still queued; for
     * example, a queued task that has not started is found by the queue scan. Every queued
     * runnable must be a TaskBase.
     */
    public synchronized boolean isRunning(String taskName) {
        if (runningTasks.get(taskName) == null) {
            for (Runnable runnable : getQueue()) {
                if (((TaskBase) runnable).getClass().getSimpleName().equals(taskName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final void beforeExecute(Thread thread, Runnable runnable) {
        switch (mode) {
            case 0:
                synchronized (this) {
                    BaseAlert baseAlert = (BaseAlert) runnable;
                    runningTasks.put(baseAlert.getAlertId(), (BaseAlert) runnable);
                }
                return;

            case 1:
                synchronized (this) {
                    BaseOperation baseOperation = (BaseOperation) runnable;
                    runningTasks.put(baseOperation.vo.getRequestId(), (BaseOperation) runnable);
                }
                return;

            default:
                synchronized (this) {
                    ((DebugLogger) owner).log("Add execute operation : " + runnable.getClass().getSimpleName());
                    runningTasks.put(runnable.getClass().getSimpleName(), Boolean.TRUE);
                    return;
                }
        }
    }

    /**
     * Mode 1 only. Swaps the running operation's OperationVO for the new one and calls update.
     * Returns false with a warning when no running operation has that request id.
     */
    public boolean releaseTask(OperationVO operationVO) {
        synchronized (this) {
            if (!runningTasks.containsKey(operationVO.getRequestId())) {
                ((FmmLogger)  ((ExecutorManager) owner).logger).warn("releaseFMMLawmoTask - no running alert :" + operationVO.getOperation());
                return false;
            }

            BaseOperation baseOperation = (BaseOperation) runningTasks.get(operationVO.getRequestId());
            if (baseOperation != null) {
                baseOperation.vo = operationVO;
                baseOperation.update();
            }
            return true;
        }
    }
}
