// Stand-in for firebase-messaging's CommonNotificationBuilder (request codes, notification channel) (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package app.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationHelper {
    public static final AtomicInteger requestCodeCounter = new AtomicInteger((int) SystemClock.elapsedRealtime());

    private NotificationHelper() {
    }

    // The message's channel when it exists, else the manifest default, else a fallback channel.
    public static String getChannelId(Context context, String messageChannel, Bundle metaData) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (messageChannel != null && manager.getNotificationChannel(messageChannel) != null) {
            return messageChannel;
        }
        String defaultChannel = metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
        if (defaultChannel != null && manager.getNotificationChannel(defaultChannel) != null) {
            return defaultChannel;
        }
        if (manager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
            manager.createNotificationChannel(new NotificationChannel("fcm_fallback_notification_channel", "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "fcm_fallback_notification_channel";
    }
}
