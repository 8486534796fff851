/*
 * Creates, posts and cancels the app's notifications. The constructor registers a channel and
 * group, using the low-importance 02 pair for child accounts and the high-importance 01 pair
 * otherwise, and deletes the 01 pair for children. createNotification maps a notification id to a
 * builder type, fills a NotificationData with string ids and posts it, optionally after a group
 * summary posted with id 0. cancelNotification also removes that id 0 summary when it would be
 * left alone, and cancelRemoteNotification clears everything when a single notification remains.
 */
package app.notification;

import D.k_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import androidx.core.app.NotificationManagerCompat;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import fmm.notification.FmmNotificationBuilder;
import fmm.notification.NotificationData;
import compat.NotificationBuilder;

public final class InstantNotificationManager {
    public static final FmmLogger LOG = new FmmLogger("InstantNotificationManager");
    public final Context context;
    /**
     * This string id supplies the channel name, the group name and the summary title.
     */
    public final int titleResId;

    public InstantNotificationManager(Context context) {
        this.context = context;
        this.titleResId = R.string.fmm_app_name;
        try {
            // Any failure here is only logged, so construction always completes.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            String content = this.context.getString(this.titleResId);
            if (notificationManager != null) {
            boolean isChildMode = FmmSettingUtil.isChildAccount(this.context);
                // The platform keeps an existing channel's importance, so low importance for
                // children needs its own channel id 02 rather than a change to 01.
                NotificationChannel primaryChannel = new NotificationChannel(isChildMode ? "findMyMobile_cn_02" : "findMyMobile_cn_01", content, isChildMode ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
                NotificationChannelGroup primaryGroup = new NotificationChannelGroup(isChildMode ? "findMyMobile_gr_02" : "findMyMobile_gr_01", content);
                notificationManager.createNotificationChannelGroup(primaryGroup);
                primaryChannel.setGroup(!isChildMode ? "findMyMobile_gr_01" : "findMyMobile_gr_02");
                notificationManager.createNotificationChannel(primaryChannel);
                // Removing the 01 pair keeps a device that has switched to a child account from
                // showing the high-importance channel.
                if (isChildMode) {
                    notificationManager.deleteNotificationChannel("findMyMobile_cn_01");
                    notificationManager.deleteNotificationChannelGroup("findMyMobile_gr_01");
                }
            }
        } catch (Exception exception) {
            LOG.logException(exception);
        }
    }

    /**
     * Because it is static, it can be called with just a context; it cancels notification 1012,
     * which createNotification builds with type 5.
     */
    public static void cancelRemoteNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager != null) {
                LOG.debug("cancel notification : " + 1012);
                notificationManager.cancel(1012);
                // The count is read again after 1012 is cancelled; when exactly one notification
                // is reported, cancelAll removes it as well.
                LOG.info("Active notification size : " + notificationManager.getActiveNotifications().length);
                if (notificationManager.getActiveNotifications().length == 1) {
                    notificationManager.cancelAll();
                }
            } else {
                LOG.logError("Notification manager is null");
            }
        } catch (Exception exception) {
            LOG.logException(exception);
        }
    }

    /**
     * Cancels one id and then decides whether the id 0 group summary would be left alone.
     */
    public final void cancelNotification(int notificationId) {
        LOG.debug("Cancel notification : " + notificationId);

        try {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            if (notificationManager != null) {
                // The snapshot is taken before the cancel, so it may still include notificationId
                // itself.
                StatusBarNotification[] arr = notificationManager.getActiveNotifications();
                notificationManager.cancel(notificationId);
                LOG.debug("Current Notification Len : " + arr.length);
                // A lone entry with id 0 is a summary with nothing under it.
                if (arr.length == 1 && arr[0].getId() == 0) {
                    LOG.debug("Cancel group notification");
                    notificationManager.cancel(0);
                } else if (arr.length <= 2) {
                    boolean onlyPrivacyNoti = true;

                    for (StatusBarNotification statusBarNotification : arr) {
                        if (statusBarNotification.getId() != 0 && statusBarNotification.getId() != notificationId) {
                            onlyPrivacyNoti = false;
                            break;
                        }
                    }

                    if (onlyPrivacyNoti) {
                        LOG.debug("Cancel group notification");
                        notificationManager.cancel(0);
                    }
                }
            } else {
                LOG.logError("NotificationManager is null");
            }

        } catch (Exception exception) {
            LOG.logException(exception);
        }
    }

    /**
     * Demo-mode devices get nothing. param0..param5 are the string ids the notification type reads.
     */
    public void createNotification(boolean isPostGroupChannel, int notificationId, String locId, long lastLocationTime,
                                   int param0, int param1, int param2, int param3, int param4, int param5) {
        LOG.info("createCustomNotification");
        if (DeviceUtil.isShopDemoMode(this.context)) {
            LOG.debug("It is device for demo. skip notification");
            return;
        }

        // Child mode picks the 02 channel and group, matching what the constructor registered.
        boolean isChildMode = FmmSettingUtil.isChildAccount(this.context);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.context);
        NotificationBuilder builder = new NotificationBuilder(this.context, isChildMode ? "findMyMobile_cn_02" : "findMyMobile_cn_01");

        if (isPostGroupChannel) {
            // The summary is posted first, with id 0 and the same group key, which is what
            // cancelNotification later looks for.
            this.postGroupSummary(notificationManager, isChildMode, this.context.getString(this.titleResId));
            builder.groupKey = isChildMode ? "findMyMobile_gr_02" : "findMyMobile_gr_01";
        }
        builder.autoCancel = true;
        NotificationData data = new NotificationData();
        data.builder = builder;
        data.notificationId = notificationId;
        data.data = locId;
        data.when = lastLocationTime;
        Notification notification;
        try {
            NotificationFactory.LOG.info("Get notification : " + notificationId);
            // Pick the builder type for the notification id
            int type;
            // For example, 1016 maps to type 2 and 1010 to type 4; any id not listed falls through
            // to type 6.
            switch (notificationId) {
                case 1004:
                    type = 0;
                    break;
                case 1012:
                    type = 5;
                    break;
                case 1009:
                    type = 1;
                    break;
                case 1010:
                    type = 4;
                    break;
                case 1015:
                    type = 3;
                    break;
                case 1016:
                    type = 2;
                    break;
                default:
                    type = 6;
                    break;
            }
            // The location notices (types 0 and 6) take only their text; the others take title,
            // text and action first, and the text message (type 3) also its fallback name and two
            // action labels.
            if (type == 0 || type == 6) {
                // param1 to param5 are ignored for these types, so their values do not matter.
                data.textId = param0;
            } else {
                data.titleId = param0;
                data.textId = param1;
                data.actionId = param2;
                data.defaultTitleId = param3;
                data.firstActionId = param4;
                data.secondActionId = param5;
            }
            // Any exception while building leaves a null notification, which is logged below as
            // unsupported instead of posted.
            notification = new FmmNotificationBuilder(this.context, data, type).buildNotification();
        } catch (Exception exception) {
            NotificationFactory.LOG.logException(exception);
            notification = null;
        }
        if (notification != null) {
            if (notificationId == 1009) {
                // Notification 1009 is posted under the absolute hash of locId, so different
                // location ids get separate slots and do not replace each other; an empty locId
                // falls back to id 1009.
                int publickId = TextUtils.isEmpty(locId) ? notificationId : Math.abs(locId.hashCode());
                notificationManager.notify(publickId, notification);
            } else {
                LOG.info("notify : " + notificationId);
                notificationManager.notify(notificationId, notification);
            }
        } else {
            LOG.logError("not supported notification : " + data.notificationId);
        }
    }

    /**
     * Posts the group summary under id 0 on the 02 or 01 channel, titled with the given text.
     */
    public final void postGroupSummary(NotificationManagerCompat notificationManagerCompat, boolean isChild, String channelName) {
        String channelId = isChild ? "findMyMobile_cn_02" : "findMyMobile_cn_01";
        k_2 builder = new k_2(this.context, channelId);
        builder.e = k_2.b(channelName);
        builder.n = true;
        builder.m = isChild ? "findMyMobile_gr_02" : "findMyMobile_gr_01";
        builder.u.icon = R.drawable.fmm_noti_logo_list;
        builder.c(true);
        // Id 0 is the id that cancelNotification treats as the group summary.
        notificationManagerCompat.notify(0, builder.a());
    }
}
