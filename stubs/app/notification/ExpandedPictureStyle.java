// Stand-in for androidx.core's NotificationCompat.BigPictureStyle under a renamed name (library
// branch of app/tag/TagHandler, the FCM notification).
package app.notification;

public class ExpandedPictureStyle {
    public Object picture;
    public Object bigLargeIcon;
    public boolean bigLargeIconSet;
}
