/*
 * Forwards SIM state changes to FmmService, but only when the "ss" extra equals "LOADED". They are
 * sent as an FMM_EXTRA_OPERATION whose "operationType" extra holds the broadcast action. Other SIM
 * states are logged and dropped, and other actions are ignored.
 */
package com.samsung.android.fmm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;

public class FmmSimChangeReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("FmmSimChangeReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            logger.debug("FmmSimChangeReceiver:onReceive : " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), "android.intent.action.SIM_STATE_CHANGED")) {
                logger.debug("Check changed mcc");
                String simStatus = intent.getStringExtra("ss");
                // A state such as "ABSENT" or a missing "ss" extra goes to the else branch and
                // starts no service.
                if (!TextUtils.isEmpty(simStatus) && TextUtils.equals(simStatus, "LOADED")) {
                    // Any "operationType" the sender supplied is replaced with the action, so the
                    // service always sees SIM_STATE_CHANGED here.
                    if (intent.hasExtra("operationType")) {
                        intent.removeExtra("operationType");
                    }
                    intent.putExtra("operationType", intent.getAction());

                    Intent serviceIntent = new Intent("FMM_EXTRA_OPERATION");
                    serviceIntent.setClassName("com.samsung.android.fmm",
                            "com.samsung.android.fmm.application.FmmService");
                    // The service intent carries only the copied extras, including "ss" and
                    // "operationType", while its own action stays FMM_EXTRA_OPERATION.
                    serviceIntent.putExtras(intent.getExtras());
                    context.startService(serviceIntent);
                } else {
                    logger.debug("Ignore case , sim status : " + simStatus);
                }
            }
        } else {
            logger.debug("FmmSimChangeReceiver : Intent is null, so it will be ignored.");
        }
    }
}
