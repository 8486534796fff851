/*
 * Forwards each incoming FCM message to the app's service as an explicit PUSH_MSG_ARRIVED intent,
 * carrying the "message" entry of the data payload and push type "FCM". Deleted-message notices
 * are only logged.
 */
package com.samsung.android.fmm.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.fmm.common.util.FmmLogger;

public class FmmFirebaseMessagingService extends FirebaseMessagingService
{
    public final FmmLogger logger = new FmmLogger("FmmFirebaseInstanceIdService");

    @Override
    public final void onDeletedMessages()
    {
        logger.debug("onDeletedMessages is called.");
    }

    @Override
    public final void onMessageReceived(RemoteMessage message)
    {
        logger.debug("FCM onMessageReceived is called.");
        try
        {
            // A missing "message" key gives a null extra rather than an error; any failure,
            // including a refused service start, is logged and dropped.
            String msg = (String)message.getData().get("message");
            Intent pushIntent = new Intent("PUSH_MSG_ARRIVED");
            pushIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
            pushIntent.putExtra("push_type", "FCM");
            pushIntent.putExtra("push_msg", msg);

            getApplicationContext().startService(pushIntent);
        }
        catch (Exception e)
        {
            logger.logException(e);
        }
    }
}
