// Stand-in for androidx.core's NotificationManagerCompat under its R8 name D.q_2: hands on to the served class.
package D;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class q_2 {

    private final NotificationManagerCompat manager;

    public q_2(Context context) {
        this.manager = NotificationManagerCompat.from(context);
    }

    /** Posts the notification under the id (notify). */
    public void a(int id, Notification notification) {
        this.manager.notify(id, notification);
    }
}
