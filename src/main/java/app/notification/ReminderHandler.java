/*
 * Base for repeating reminders: each subclass names a broadcast action, a preference key holding a
 * tick counter, a tick limit and a notification id. remind checks canNotify and bumps the stored
 * counter when called for a received alarm. It then either posts the notification through
 * InstantNotificationManager once the limit is met, or schedules the next exact alarm for the
 * action. The counter is stored as a decimal string in preferences, so progress survives restarts,
 * and remind is synchronized so concurrent calls on one instance do not lose an increment.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.UserUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

public abstract class ReminderHandler {
    public final FmmLogger logger;

    public final String action;
    public final String prefKey;
    public final int maxCount;
    public final int notificationId;
    /**
     * Defaults to one hour; remind shortens it to ten seconds in test mode, and the shorter value
     * stays on this instance.
     */
    public long intervalMillis;

    public ReminderHandler(String action, String prefKey, int maxCount,
                    int notificationId, String logTag) {
        logger = new FmmLogger(logTag);
        this.action = action;
        this.prefKey = prefKey;
        this.intervalMillis = 60 * 60 * 1000;

        this.maxCount = maxCount;
        this.notificationId = notificationId;
    }

    public final boolean isTestMode(Context context) {
        String testTag = PrefUtil.getPrefValue(context, "of_prop_dvc_noti_test", false);
        // Only the exact value Y turns test mode on.
        if (!TextUtils.isEmpty(testTag) && testTag.equals("Y")) {
            logger.debug("Notification test mode on");
            return true;
        }
        return false;
    }

    public boolean canNotify(Context context) {
        if (!DeviceUtil.getSystemSettingFlag(context, "fmm_notification_other")) {
            logger.debug("notification option is off");
            return false;
        }

        if (!UserUtil.isOwnerUser()) {
            logger.debug("Not owner user");
            return false;
        }

        if (FmmSettingUtil.isFmmLiteMode()) {
            logger.debug("Fmm lite version not supports any notification");
            return false;
        }

        // A missing counter is written as 0 so later reads can parse it; a non-numeric stored
        // value makes parseInt throw, and remind catches that.
        String tickCnt = PrefUtil.getPrefValue(context, this.prefKey, false);
        int tickCount = 0;
        if (TextUtils.isEmpty(tickCnt)) {
            logger.debug("Set first tick cnt");
            tickCnt = String.valueOf(0);
            PrefUtil.setPrefValue(context, false, this.prefKey, tickCnt);
        } else {
            tickCount = Integer.parseInt(tickCnt);
        }

        // Reaching the limit blocks further reminders permanently; for example, with limit 2 a
        // stored 2 returns false.
        if (tickCount >= this.maxCount) {
            logger.info("already notified.");
            return false;
        }

        return true;
    }

    public final void setRemindAlarm(Context context) {
        Intent rIntent = new Intent(this.action);
        rIntent.setPackage(context.getPackageName());
        // Request code 0 with the action-specific intent identifies one pending intent per action,
        // so the cancel below removes any earlier alarm before re-arming.
        PendingIntent pIntent = PendingIntent.getBroadcast(
                context, 0, rIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = ((AlarmManager) (context.getSystemService(Context.ALARM_SERVICE)));
        if (alarmManager != null) {
            alarmManager.cancel(pIntent);
            logger.info("setNextAlarm : " + this.action + ", " + this.intervalMillis + " , " + this.maxCount);
            // From Android 12 on, exact alarms need permission; without it nothing is scheduled,
            // and no further tick arrives from this alarm.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms())) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis, pIntent);
            }
        } else {
            logger.logError("setRemindAlarm : AlarmManager is null");
        }
    }

    public final synchronized void remind(Context context, boolean isReceive, int popupRes, int params0, int params1) {
        try {
            if (canNotify(context)) {
                logger.debug("setRemindAlarm");

                if (isTestMode(context)) {
                    this.intervalMillis = 10000;
                }

                String tickCnt = PrefUtil.getPrefValue(context, this.prefKey, false);
                int tickCount = 0;
                if (TextUtils.isEmpty(tickCnt)) {
                    logger.debug("Set first tick cnt");
                    tickCount = 0;
                    tickCnt = String.valueOf(tickCount);
                    PrefUtil.setPrefValue(context, false, this.prefKey, tickCnt);
                } else {
                    tickCount = Integer.parseInt(tickCnt);
                }

                // Only a received alarm counts, and a call with isReceive false just re-arms. For
                // example, with limit 2, a stored 1 plus a received tick gives 2, which posts the
                // notification.
                if (isReceive) {
                    tickCount += 1;
                }

                tickCnt = String.valueOf(tickCount);
                PrefUtil.setPrefValue(context, false, this.prefKey, tickCnt);

                logger.info(this.action + " : " + tickCount + " / " + this.maxCount + ", interval: " + this.intervalMillis);

                if (tickCount >= this.maxCount) {
                    // popupRes and the two params become the title, text and action string ids,
                    // and -1 fills the unused slots.
                    new InstantNotificationManager(context).createNotification(false, notificationId, "", System.currentTimeMillis(),
                            popupRes, params0, params1, -1, -1, -1);
                    onLimitReached();
                } else {
                    setRemindAlarm(context);
                }
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    public abstract void onLimitReached();
}
