/*
 * Receives a broadcast that fires a scheduled task and passes it to the shared
 * ScheduledTaskManager. onReceive checks the action, then reads a "data" bundle that holds a task
 * name and a parcelled ScheduledTaskInfo. It asks the manager's task factory to build a task for
 * that name and runs it through executeTask. Exceptions are caught and logged, so none leave the
 * receiver.
 */
package com.samsung.android.fmm.operation.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.lba.RetryScheduledTask;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

import fmm.schedule.ScheduledTaskManager;

import java.util.Objects;

public class ScheduledTaskReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("ScheduledTaskManager");

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent and an intent with an empty action both fall through to the "Intent is
        // null" log at the end.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (!intent.getAction().equals("com.samsung.android.fme.SCHEDULE_TASK_ACTION")) {
                this.logger.logError("action is not correct : " + intent.getAction());
                return;
            }
            try {
                Bundle bundle = intent.getBundleExtra("data");
                // A missing bundle is dropped without any log line.
                if (bundle != null) {
                    String name = bundle.getString("taskName");
                    if (TextUtils.isEmpty(name)) {
                        this.logger.logError("taskName is empty :" + name);
                        return;
                    }
                    this.logger.info("onReceive : " + intent.getAction() + " : " + name);
                    // If the bundle has no parcel under "data", this is null and is passed to the
                    // factory as null.
                    ScheduledTaskInfo data = (ScheduledTaskInfo) bundle.getParcelable("data");
                    // requireNonNull makes a null manager throw, and the outer catch logs that.
                    ScheduledTaskManager manager = ScheduledTaskManager.getInstance(null);
                    Objects.requireNonNull(manager);
                    // Failures while building or running the task are logged through the manager's
                    // logger, not this receiver's.
                    try {
                        RetryScheduledTask task = manager.taskFactory.createTask(context, name, data);
                        if (task == null) {
                            ScheduledTaskManager.LOG.logError("scheduledTask is null : " + name);
                        } else {
                            manager.executeTask(task);
                        }
                    } catch (Exception e) {
                        ScheduledTaskManager.LOG.logException(e);
                    }
                }
            } catch (Exception e) {
                this.logger.logException(e);
            }
            return;
        }
        this.logger.logError("Intent is null");
    }
}
