package com.samsung.android.fmm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;

public class FmmExtraEventReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("FmmExtraEventReceiver");

    /**
     * Forwards the received action to the FMM service as an extra operation.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            logger.debug("FmmExtraEventReceiver : Intent is null, so it will be ignored.");
            return;
        }
        logger.debug("FmmExtraEventReceiver:onReceive : " + intent.getAction());

        // To overwrite operation type
        if (intent.hasExtra("operationType")) {
            intent.removeExtra("operationType");
        }
        intent.putExtra("operationType", intent.getAction());

        Intent serviceIntent = new Intent("FMM_EXTRA_OPERATION");
        serviceIntent.setClassName("com.samsung.android.fmm",
                "com.samsung.android.fmm.application.FmmService");
        serviceIntent.putExtras(intent.getExtras());
        context.startService(serviceIntent);
    }
}
