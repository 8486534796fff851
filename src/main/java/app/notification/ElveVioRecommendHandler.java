/*
 * Reminder that counts up to 24 alarm ticks under its own preference key and then posts
 * notification 1016. It fires only for a child or minor account that has an account, whose country
 * code passes the support check, and that has not yet turned the option on. A single lazily
 * created instance is shared through getInstance.
 */
package app.notification;

import android.content.Context;

import account.AccountUtil;

import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

public final class ElveVioRecommendHandler extends ReminderHandler {
    public static ElveVioRecommendHandler instance;

    public static synchronized ElveVioRecommendHandler getInstance() {
        if (instance != null) {
            return instance;
        }

        // The arguments are the action, the preference key, tick limit 24, notification id 1016
        // and the log tag; InstantNotificationManager maps id 1016 to builder type 2.
        instance = new ElveVioRecommendHandler(
                "com.samsung.intent.action.dsm.DSM_OFFLINE_FIND_RECOMMEND",
                "offline_notification_tic_p2.3",
                24, 1016, "ElveVioRecommendNotificationHandler");
        return instance;
    }

    public ElveVioRecommendHandler(String action, String prefKey, int maxCount,
                                           int notificationId, String logTag) {
        super(action, prefKey, maxCount, notificationId, logTag);
    }

    @Override
    public final void onLimitReached() {
        // Reports to analytics after the tick count reaches 24 and the notification has been
        // posted.
        AnalyticsUtil.sendSettingAnalyticsData(13, 3);
    }

    @Override
    public final boolean canNotify(Context context) {
        if (!super.canNotify(context)) {
            return false;
        }

        if (!DeviceUtil.hasSamsungAccount(context)) {
            logger.info("Account is empty");
            return false;
        }

        // Passing either the minor-account check or the child-account check is enough.
        if (!AccountUtil.isMinorKoreanAccount(context) && !FmmSettingUtil.isChildAccount(context)) {
            logger.info("It's not child Account");
            return false;
        }

        if (!AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context))) {
            logger.debug("Offline finding not supported");
            return false;
        }

        if (FmmSettingUtil.isElveVioEnabled(context)) {
            logger.debug("Offline finding option already on status");
            return false;
        }

        logger.debug("isValidCondition true");

        return true;
    }
}
