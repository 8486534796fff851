// Stand-in for androidx.core's NotificationCompat.Builder under its R8 name D.k_2, with the R8 field and
// method names the app uses; a() builds through the served NotificationCompat.Builder.
package D;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class k_2 {

    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    /** Content title. */
    public CharSequence e;
    /** Content text. */
    public CharSequence text;
    /** Content intent. */
    public PendingIntent g;
    /** Priority. */
    public int j;
    /** Show the time. */
    public boolean k = true;
    /** Group key. */
    public String m;
    /** Group summary. */
    public boolean n;
    /** The notification being set up (icon, vibrate, when). */
    public final Notification u = new Notification();
    public i style;
    public boolean autoCancel;

    public k_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.u.when = System.currentTimeMillis();
    }

    /** Limits the text to 5120 characters. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** setContentTitle. */
    public k_2 e(CharSequence title) {
        this.e = b(title);
        return this;
    }

    /** setContentText. */
    public k_2 d(CharSequence text) {
        this.text = b(text);
        return this;
    }

    /** setStyle. */
    public k_2 f(i style) {
        this.style = style;
        return this;
    }

    /** setAutoCancel. */
    public k_2 c(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    /** build. */
    public Notification a() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId)
                .setSmallIcon(this.u.icon)
                .setContentTitle(this.e)
                .setContentText(this.text)
                .setContentIntent(this.g)
                .setPriority(this.j)
                .setShowWhen(this.k)
                .setWhen(this.u.when)
                .setGroup(this.m)
                .setGroupSummary(this.n)
                .setAutoCancel(this.autoCancel);
        if (this.u.vibrate != null) {
            builder.setVibrate(this.u.vibrate);
        }
        if (this.style != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.style.b));
        }
        return builder.build();
    }
}
