package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.notification.InstantNotificationManager;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Posts the account notice under the tag "samsung-account": the device has no account, so it
 * cannot be found or controlled remotely; tapping it opens the account app's sign-in.
 * FmmService.updateAccountNotification shows it and cancels it by that tag.
 */
public final class NotificationHelper {

    public static final FmmLogger LOG = new FmmLogger("NotificationHelper");
    public static final String TAG = "samsung-account";
    public static final int NOTIFICATION_ID = 1013;

    public static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * textId is the notice text; titleId -1 uses the app name and actionId -1 adds no button.
     * isPostGroupChannel puts the notice in the app's notification group.
     */
    public void show(Context context, boolean isPostGroupChannel, int textId, int titleId, int actionId) {
        try {
            // Creates the app's channel and group if they are missing.
            new InstantNotificationManager(context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                LOG.logError("NotificationManager is null");
                return;
            }
            Intent signIn = AccountRequestUtil.createAddAccountIntent();
            signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, signIn,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String text = context.getString(textId);
            Notification.Builder builder = new Notification.Builder(context, "findMyMobile_cn_01")
                    .setSmallIcon(R.drawable.fmm_noti_logo_list)
                    .setContentTitle(context.getString(titleId == -1 ? R.string.fmm_app_name : titleId))
                    .setContentText(text)
                    .setStyle(new Notification.BigTextStyle().bigText(text))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            if (isPostGroupChannel) {
                builder.setGroup("findMyMobile_gr_01");
            }
            if (actionId != -1) {
                builder.addAction(new Notification.Action.Builder(null, context.getString(actionId), contentIntent).build());
            }
            notificationManager.notify(TAG, NOTIFICATION_ID, builder.build());
            android.support.v4.media.session.b_2.privacyNoticeShown = true;
            LOG.info("account notification shown");
        } catch (Exception e) {
            LOG.logException(e);
        }
    }
}
