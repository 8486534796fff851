/*
 * Reminder that posts notification 1010 after two counted alarm ticks, shares one lazily created
 * instance, and stays silent once remote control is already enabled.
 */
package app.notification;

import android.content.Context;

import com.samsung.android.fmm.common.util.AndroidUtil;

public final class RemoteControlRecommendHandler extends ReminderHandler {
    public static RemoteControlRecommendHandler instance;

    public static synchronized RemoteControlRecommendHandler getInstance() {
        if (instance != null) {
            return instance;
        }

        // Limit 2 means the second received tick posts the notification instead of scheduling
        // another alarm.
        instance = new RemoteControlRecommendHandler(
                "com.samsung.intent.action.dsm.REMOTE_CONTROL_RECOMMEND",
                "reminder_noti_tic.3",
                2, 1010, "RemoteControlRecommendationHandler");
        return instance;
    }

    public RemoteControlRecommendHandler(String action, String prefKey, int maxCount,
                                          int notificationId, String logTag) {
        super(action, prefKey, maxCount, notificationId, logTag);
    }

    @Override
    public final void onLimitReached() {

    }

    @Override
    public final boolean canNotify(Context context) {
        if (!super.canNotify(context)) {
            return false;
        }

        // This runs after the shared conditions, so the tick counter preference has already been
        // set up even when this check returns false.
        if (AndroidUtil.isRemoteControlEnabled(context)) {
            logger.debug("remote control is already on");
            return false;
        }

        return true;
    }
}
