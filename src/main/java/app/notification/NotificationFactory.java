/*
 * Holds only a shared logger, which InstantNotificationManager uses while building notifications.
 */
package app.notification;

import com.samsung.android.fmm.common.util.FmmLogger;

public abstract class NotificationFactory {
    public static final FmmLogger LOG = new FmmLogger("NotificationFactory");
}
