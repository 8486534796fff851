// Stand-in for androidx.core's NotificationCompat.BigTextStyle under a renamed package: the served style,
// with its text kept in the field bigText until the notification is built.
package compat;

import androidx.core.app.NotificationCompat;

public class BigTextStyle extends NotificationCompat.BigTextStyle {

    public CharSequence bigText;
}
