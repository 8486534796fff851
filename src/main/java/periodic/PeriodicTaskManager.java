package periodic;

import android.content.Context;
import android.text.TextUtils;

import app.json.JsonMapper;
import app.lba.ScheduledTaskFactory;
import fmm.schedule.ScheduledTaskManager;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.schedule.vo.ScheduledTaskInfo;

/**
 * Restarts the app's scheduled work after a reboot or an app update, which drop the alarms the
 * app had set: it creates the ScheduledTaskManager (with its task factory) that the scheduled-task
 * receiver looks up, and re-arms the server-request retry that ScheduledTaskManager saved under
 * "scheduled_task_SERVER_REQUEST_RETRY" before setting its alarm.
 */
public final class PeriodicTaskManager {

    public static final FmmLogger logger = new FmmLogger("PeriodicTaskManager");

    public static PeriodicTaskManager instance;

    public static synchronized PeriodicTaskManager getInstance() {
        if (instance == null) {
            instance = new PeriodicTaskManager();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        try {
            ScheduledTaskManager manager = ScheduledTaskManager.getInstance(ScheduledTaskFactory.getInstance());
            String saved = PrefUtil.getString(context, "scheduled_task_SERVER_REQUEST_RETRY", false);
            if (TextUtils.isEmpty(saved)) {
                logger.debug("start : no scheduled task");
                return;
            }
            ScheduledTaskInfo info = new JsonMapper().fromJson(ScheduledTaskInfo.class, saved);
            // A finished retry is dropped instead of being sent again.
            if (info == null || info.isComplete()) {
                logger.debug("start : scheduled task already complete");
                ScheduledTaskManager.clearTaskInfo(context, "SERVER_REQUEST_RETRY");
                return;
            }
            logger.info("start : re-arm " + info.getTaskName());
            manager.scheduleRetry(context, info);
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
