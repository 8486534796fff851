package fmm.notification;

import compat.NotificationBuilder;

/**
 * What one notification is built from: the builder it fills, its payload and the string ids its
 * type reads (-1 where a type reads none).
 */
public final class NotificationData {
    public NotificationBuilder builder;
    public int notificationId;
    /** Payload: a name, a JSON object, a URL or an action, depending on the type. */
    public String data;
    /** Timestamp shown on the notification. */
    public long when;
    public int titleId = -1;
    public int textId = -1;
    public int actionId = -1;
    /** Name used when the payload names no device (type 3). */
    public int defaultTitleId = -1;
    public int firstActionId = -1;
    public int secondActionId = -1;
}
