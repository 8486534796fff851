// Stand-in for androidx.core's NotificationCompat.Builder under a renamed package, with the field names the
// app sets directly (notification, contentIntent, priority, actions, ...); build() hands on to the served
// NotificationCompat.Builder and keeps what was set on the notification (sound, lights, vibration, ...).
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class NotificationBuilder {

    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    /** The notification being set up (icon, when, sound, lights, vibrate, defaults, flags, ...). */
    public final Notification notification = new Notification();
    public final ArrayList actions = new ArrayList();
    public PendingIntent contentIntent;
    public boolean autoCancel;
    public String groupKey;
    public int priority;
    public int color;
    public Object largeIcon;
    public boolean localOnly;
    public int number;
    public boolean showWhen = true;
    public int visibility;
    private CharSequence title;
    private CharSequence text;
    private Object style;
    private boolean onlyAlertOnce;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
    }

    /** Limits the text to 5120 characters. */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public static CharSequence formatText(CharSequence text) {
        return limitLength(text);
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.title = limitLength(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.text = limitLength(text);
        return this;
    }

    public NotificationBuilder setStyle(Object style) {
        this.style = style;
        return this;
    }

    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId)
                .setSmallIcon(this.notification.icon)
                .setContentTitle(this.title)
                .setContentText(this.text)
                .setContentIntent(this.contentIntent)
                .setDeleteIntent(this.notification.deleteIntent)
                .setTicker(this.notification.tickerText)
                .setWhen(this.notification.when)
                .setShowWhen(this.showWhen)
                .setPriority(this.priority)
                .setAutoCancel(this.autoCancel)
                .setOnlyAlertOnce(this.onlyAlertOnce)
                .setGroup(this.groupKey)
                .setColor(this.color)
                .setLocalOnly(this.localOnly)
                .setNumber(this.number)
                .setVisibility(this.visibility)
                .setDefaults(this.notification.defaults);
        if (this.notification.vibrate != null) {
            builder.setVibrate(this.notification.vibrate);
        }
        if (this.notification.sound != null) {
            builder.setSound(this.notification.sound, this.notification.audioStreamType);
        }
        if (this.notification.ledOnMS != 0 || this.notification.ledOffMS != 0) {
            builder.setLights(this.notification.ledARGB, this.notification.ledOnMS, this.notification.ledOffMS);
        }
        Bitmap icon = largeIconBitmap();
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        for (Object action : this.actions) {
            builder.addAction((NotificationCompat.Action) action);
        }
        if (this.style instanceof BigTextStyle) {
            BigTextStyle bigTextStyle = (BigTextStyle) this.style;
            bigTextStyle.bigText(bigTextStyle.bigText);
        }
        if (this.style instanceof NotificationCompat.Style) {
            builder.setStyle((NotificationCompat.Style) this.style);
        }
        Notification built = builder.build();
        if (this.notification.audioAttributes != null) {
            built.audioAttributes = this.notification.audioAttributes;
        }
        built.flags |= this.notification.flags;
        return built;
    }

    /** The large icon: a Bitmap, or a holder with a public bitmap field. */
    private Bitmap largeIconBitmap() {
        if (this.largeIcon instanceof Bitmap) {
            return (Bitmap) this.largeIcon;
        }
        if (this.largeIcon != null) {
            try {
                Object bitmap = this.largeIcon.getClass().getField("bitmap").get(this.largeIcon);
                return bitmap instanceof Bitmap ? (Bitmap) bitmap : null;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
