/*
 * Keeps three executors and per-cycle scan counters shared by all callers through a lazily created
 * singleton. submit and submitWithMode send tasks to the worker or single pool.
 * recordLocationReport updates the counters after each scan report and tells the service how many
 * reports are done. canStartScan and isScanCompleted compare the same counters with the policy's
 * maximum scan count per cycle. The methods that touch the counters are synchronized on the
 * manager, so an update and a check never interleave.
 */
package app.lba;

import task.TaskBase;
import fmm.operation.FmmTaskExecutor;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.vo.PolicyVO;

public final class TaskManager {

    public static TaskManager instance;
    public final DebugLogger logger = new DebugLogger("CFTaskManager");
    public final FmmTaskExecutor workerPool;
    public final FmmTaskExecutor singlePool;
    public final FmmTaskExecutor reportPool;
    /**
     * Counts reports that found nothing; reaching 3 marks the cycle complete.
     */
    public int failedCycles = 0;
    /**
     * Running total of devices found; it is only logged.
     */
    public int foundCount = 0;
    /**
     * Counts reports that found at least one device, and is forced to the policy maximum after
     * three empty reports.
     */
    public int reportCount = 0;

    public TaskManager() {
        workerPool = new FmmTaskExecutor(1);
        singlePool = new FmmTaskExecutor(1);
        reportPool = new FmmTaskExecutor(6);
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Example with a policy maximum of 5: three calls with found 0 raise failedCycles to 3, which
     * sets reportCount to 5. isScanCompleted then returns true and canStartScan refuses further
     * scans.
     */
    public final synchronized void recordLocationReport(Context context, int found) {
        foundCount += found;
        if (found == 0) {
            failedCycles++;
        }
        if (found > 0) {
            reportCount++;
        }
        if (failedCycles >= 3) {
            reportCount = OfflinePolicyManager.getInstance().getPolicy(context).getMaxScanCntPerCycle();
        }
        DebugLogger dbgLogger = logger;
        StringBuilder sb = new StringBuilder("V2 completedLocationReport : Find(");
        sb.append(found);
        sb.append("/");
        sb.append(foundCount);
        sb.append("), Report(");
        sb.append(reportCount);
        sb.append(")");
        dbgLogger.debug(sb.toString());
        if (isScanCompleted(context)) {
            dbgLogger.debug("V2 isScanTaskCompleted() == true");
        }
        try {
            Intent intent = new Intent("com.samsung.android.fme.FME_LOC_REPORT_CNT_ACTION");
            intent.putExtra("reportCnt", reportCount);
            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
            // The count is sent to the service named in the intent; a failure to start that
            // service is only logged.
            context.getApplicationContext().startService(intent);
            logger.info("CFDevices reported count : " + reportCount + ", CFDevices : " + found);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public final synchronized void submit(TaskBase task) {
        workerPool.execute(task);
    }

    /**
     * Mode 1 goes to singlePool; any other mode goes to workerPool.
     */
    public final synchronized void submitWithMode(TaskBase task, int mode) {
        if (mode == 1) {
            singlePool.submitTask(task);
        } else {
            workerPool.submitTask(task);
        }
    }

    /**
     * Refuses when a task with this name is already running in workerPool, or when completed
     * reports reach the policy maximum; any exception also refuses.
     */
    public final boolean canStartScan(Context context, String name) {
        synchronized (this) {
            try {
                if (workerPool.isRunning(name)) {
                    logger.info("Skip " + name + " : The task is already doing. ");
                    return false;
                }
                int maxCnt = OfflinePolicyManager.getInstance().getPolicy(context).getMaxScanCntPerCycle();
                int completed = 0;
                // Java monitors are reentrant, so entering this block on the same object while
                // already holding it does not block.
                synchronized (this) {
                    if (workerPool.isRunning(name)) {
                        completed = 1;
                    }
                    completed += reportCount;
                }
                if (completed >= maxCnt) {
                    DebugLogger dbgLogger = logger;
                    StringBuilder sb = new StringBuilder("Max ScanCount is achieved :CFDevices (");
                    sb.append(foundCount);
                    sb.append("), report(");
                    sb.append(completed);
                    sb.append(")");
                    dbgLogger.info(sb.toString());
                    return false;
                }
                logger.info("Start ScanReportTask CFDevice reported-count(" + completed + ")");
                return true;
            } catch (Exception e) {
                logger.logException(e);
                return false;
            }
        }
    }

    /**
     * True once reports reach the policy maximum or three empty reports have been recorded.
     */
    public final synchronized boolean isScanCompleted(Context context) {
        PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
        int maxCnt = policy.getMaxScanCntPerCycle();
        if (reportCount < maxCnt && failedCycles < 3) {
            return false;
        }
        return true;
    }
}
