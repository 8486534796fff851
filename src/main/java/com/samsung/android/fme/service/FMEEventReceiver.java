/*
 * Turns one broadcast action into a service start: on "com.samsung.android.fme.CF_OPTION_TURN_ON"
 * it starts ElveVioService in the same package with the device-registration action. Any other
 * action, a null intent or an empty action is only logged.
 */
package com.samsung.android.fme.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Starts device registration in the offline finding service when the CF option is turned on.
 */
public class FMEEventReceiver extends BroadcastReceiver {
    public final DebugLogger logger = new DebugLogger("FMEEventReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent and an empty action both end at the "Intent is null" log.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            logger.debug("Intent : " + intent.getAction());
            if (intent.getAction().equals("com.samsung.android.fme.CF_OPTION_TURN_ON")) {
                String action = "com.samsung.android.fme.DVCE_REG_ACTION";
                logger.debug("Action name : " + action);
                if (TextUtils.isEmpty(action)) {
                    logger.error("Action name is null");
                } else {
                    try {
                        Intent intent2 = new Intent(action);
                        // The explicit class name in this app's own package means no other app can
                        // receive the intent.
                        intent2.setClassName(context.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioService");
                        context.startService(intent2);
                        return;
                    } catch (Exception e) {
                        // startService can throw, for example when background service starts are
                        // restricted, and the exception is only logged.
                        logger.logException(e);
                    }
                }
            } else {
                logger.debug("Unknown Intent");
            }
        } else {
            logger.debug("Intent is null");
        }
    }
}
