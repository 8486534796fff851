/*
 * Creates the scheduled task object for a given task name, through a lazily created singleton.
 * Only SERVER_REQUEST_RETRY is recognised, and it yields a RetryScheduledTask built around the
 * ScheduledTaskManager obtained for this factory. Any other name, a null name or an exception
 * yields null.
 */
package app.lba;

import android.content.Context;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;
import fmm.schedule.ScheduledTaskManager;

public final class ScheduledTaskFactory {

    public static final FmmLogger logger;
    public static ScheduledTaskFactory instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ScheduledTaskFactory getInstance() {
        if (instance == null) {
            instance = new ScheduledTaskFactory();
        }
        return instance;
    }

    public final RetryScheduledTask createTask(Context context, String taskName, ScheduledTaskInfo taskInfo) {
        FmmLogger logger = ScheduledTaskFactory.logger;
        try {
            StringBuilder sb = new StringBuilder("Get task obj : ");
            sb.append(taskName);
            logger.debug(sb.toString());
            if (taskName != null) {
                // The comparison is exact and case-sensitive, so any variant spelling returns
                // null.
                boolean match = taskName.equals("SERVER_REQUEST_RETRY");
                if (!match) {
                    return null;
                }
                // The manager is obtained with this factory passed in, before the task is
                // constructed with it.
                ScheduledTaskManager scheduleMgr = ScheduledTaskManager.getInstance(this);
                RetryScheduledTask task = new RetryScheduledTask(context, taskInfo, scheduleMgr);
                return task;
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        return null;
    }

    static {
        FmmLogger fmmLogger = new FmmLogger("ScheduledTaskFactory");
        logger = fmmLogger;
        instance = null;
    }
}
