/*
 * Receives SPP broadcasts and passes message arrivals to the app's service as an explicit
 * PUSH_MSG_ARRIVED intent carrying push type "SPP" and the broadcast's "msg" extra, the same shape
 * the FCM path sends. Registration-change, notification-ack and abnormal-stop actions, and any
 * other action, are only logged.
 */
package com.samsung.android.fmm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fmm.common.util.FmmLogger;

public class SPPReceiver extends BroadcastReceiver
{
    public final FmmLogger logger = new FmmLogger("SPPReceiver");

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Intents without an action are dropped here, since a switch on a null String would throw.
        if ((intent == null) || (intent.getAction() == null))
        {
            return;
        }

        logger.debug("SPPReceiver is called. : " + intent.getAction());
        switch (intent.getAction())
        {
            case "fb0bdc9021c264df":
                logger.debug("SPP message is arrived.");
                try
                {
                    Intent pushIntent = new Intent("PUSH_MSG_ARRIVED");
                    pushIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                    // The constructor already set this action, so setting it again leaves the
                    // intent unchanged.
                    pushIntent.setAction("PUSH_MSG_ARRIVED");
                    pushIntent.putExtra("push_type", "SPP");
                    pushIntent.putExtra("push_msg", intent.getStringExtra("msg"));

                    context.startService(pushIntent);
                }
                catch (Exception e)
                {
                    logger.logException(e);
                }
                // Logged even when the service start threw, because the catch does not return.
                logger.debug("Asked FMMService to process this push message. ");
                break;
            case "com.sec.spp.RegistrationChangedAction":
                logger.debug("PUSH_REGISTRATION_CHANGED_ACTION");
                break;
            case "com.sec.spp.NotificationAckResultAction":
                logger.debug("NOTIFICATION_ACK_RESULT_ACTION");
                break;
            case "com.sec.spp.ServiceAbnormallyStoppedAction":
                logger.debug("SERVICE_ABNORMALLY_STOPPED_ACTION");
                break;
            default:
                logger.debug("Unknown Event on spp receiver : " + intent.getAction());
        }
    }
}
