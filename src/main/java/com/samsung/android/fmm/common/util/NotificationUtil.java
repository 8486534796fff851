package com.samsung.android.fmm.common.util;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

public final class NotificationUtil {
    public static final FmmLogger log = new FmmLogger("NotificationUtil");

    private NotificationUtil() {
    }

    /** Cancels every notification of this app that was posted under tag. */
    public static void cancelNotification(Context context, String tag) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            for (StatusBarNotification notification : manager.getActiveNotifications()) {
                if (TextUtils.equals(tag, notification.getTag())) {
                    manager.cancel(tag, notification.getId());
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }
}
