// Stand-in for androidx.core's NotificationCompat.Action under a renamed package: the served action.
package compat;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

public class Action extends NotificationCompat.Action {

    public Action(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent);
    }
}
