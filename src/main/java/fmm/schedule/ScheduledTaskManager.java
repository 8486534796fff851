/*
 * Schedules and runs retries of server requests. scheduleRetry has the factory build a task named
 * SERVER_REQUEST_RETRY and saves its info as JSON in preferences. It then sets an exact wakeup
 * alarm that broadcasts that info back to this app. executeTask runs such tasks one at a time on a
 * single worker thread, and removeScheduledTask and clearTaskInfo delete the saved entry. Every
 * retry is saved under one fixed key, so a new retry replaces the saved entry of the previous one.
 */
package fmm.schedule;

import com.google.gson.Gson;

import app.lba.RetryScheduledTask;
import app.lba.ScheduledTaskFactory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskManager {
    public static final FmmLogger LOG = new FmmLogger("ScheduledTaskManager");
    /**
     * Created lazily by getInstance and then shared; only the factory from the first successful
     * call is ever used.
     */
    public static ScheduledTaskManager instance;
    public final ScheduledTaskFactory taskFactory;
    public final ThreadPoolExecutor executor;

    public ScheduledTaskManager(ScheduledTaskFactory scheduledTaskFactory) {
        // One thread and an unbounded queue mean that tasks run serially in submission order, and
        // extra tasks wait in the queue.
        this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        this.taskFactory = scheduledTaskFactory;
    }

    /**
     * Deletes the preference key built as scheduled_task_ plus taskName; any failure is logged
     * rather than thrown.
     */
    public static void clearTaskInfo(Context context, String taskName) {
        FmmLogger fmmLogger = LOG;
        try {
            fmmLogger.debug("clearTaskInfo : " + taskName);
            PrefUtil.remove(context, "scheduled_task_" + taskName);
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    /** Removes the saved retry when it is this task's: scheduleRetry saves every task under SERVER_REQUEST_RETRY. */
    public static void removeScheduledTask(Context context, String taskName) {
        String saved = PrefUtil.getString(context, "scheduled_task_" + "SERVER_REQUEST_RETRY", false);
        // A missing or empty entry gives null info, and then nothing is cleared.
        ScheduledTaskInfo info = TextUtils.isEmpty(saved) ? null : new Gson().fromJson(saved, ScheduledTaskInfo.class);
        if (info != null && TextUtils.equals(taskName, info.getTaskName())) {
            clearTaskInfo(context, "SERVER_REQUEST_RETRY");
        }
    }

    /**
     * A null factory is harmless once an instance exists. Before that, a null factory returns null
     * without storing anything, so a later call that passes a factory can still create the
     * instance.
     */
    public static synchronized ScheduledTaskManager getInstance(ScheduledTaskFactory scheduledTaskFactory) {
        ScheduledTaskManager scheduledTaskManager;
        synchronized (ScheduledTaskManager.class) {
            if (instance == null) {
                if (scheduledTaskFactory == null) {
                    LOG.logError("scheduledTaskFactory is null");
                    return null;
                }
                instance = new ScheduledTaskManager(scheduledTaskFactory);
            }
            scheduledTaskManager = instance;
        }
        return scheduledTaskManager;
    }

    /**
     * Submission failures such as a rejected task are logged and swallowed; the task itself runs
     * later on the worker thread.
     */
    public final synchronized void executeTask(RetryScheduledTask retryScheduledTask) {
        try {
            LOG.debug("executeAlarm : " + retryScheduledTask.taskInfo.getTaskName());
            this.executor.execute(retryScheduledTask);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * A failure at any step ends in a log entry, and no exception reaches the caller.
     */
    public final void scheduleRetry(Context context, ScheduledTaskInfo scheduledTaskInfo) {
        FmmLogger fmmLogger = LOG;
        try {
            RetryScheduledTask retryScheduledTask = this.taskFactory.createTask(context, "SERVER_REQUEST_RETRY", scheduledTaskInfo);
            if (retryScheduledTask == null) {
                fmmLogger.logError("scheduledTask is null : SERVER_REQUEST_RETRY");
                return;
            }

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                fmmLogger.logError("AlarmManager is null");
                return;
            }

            try {
                fmmLogger.debug("addTaskInfo : SERVER_REQUEST_RETRY");
                // The entry is written before the alarm is set, and a write failure does not stop
                // scheduling.
                PrefUtil.put(context, false, "scheduled_task_" + "SERVER_REQUEST_RETRY", new Gson().toJson(scheduledTaskInfo));
            } catch (Exception e) {
                fmmLogger.logException(e);
            }

            Intent intent = new Intent("com.samsung.android.fme.SCHEDULE_TASK_ACTION");
            // Restricting the intent to this package means only this app receives the broadcast.
            intent.setPackage(context.getPackageName());

            Bundle bundle = new Bundle();
            // The receiver gets a Bundle under the extra named data. That Bundle holds the task
            // info under data and the name under taskName.
            bundle.putParcelable("data", retryScheduledTask.taskInfo);
            bundle.putString("taskName", "SERVER_REQUEST_RETRY");
            intent.putExtra("data", bundle);

            // The same action, package and request code 0 on every call yield the same
            // PendingIntent. FLAG_UPDATE_CURRENT then refreshes its extras, and the new alarm
            // replaces any pending one. A mutability flag such as FLAG_IMMUTABLE is required from
            // API 31.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            fmmLogger.debug(retryScheduledTask.taskInfo.getTaskName() + " interval : " + retryScheduledTask.taskInfo.getInterval());
            if (Build.VERSION.SDK_INT >= 31) {
                // Without exact-alarm permission the method returns here with no alarm set, but
                // the preference entry saved above remains.
                if (!alarmManager.canScheduleExactAlarms()) {
                    return;
                }
            }

            // ELAPSED_REALTIME_WAKEUP counts on the elapsed-realtime clock, so the trigger must come from
            // elapsedRealtime; an interval of 60000 fires 60 seconds from now, even in idle mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + retryScheduledTask.taskInfo.getInterval(), broadcast);
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }
}
