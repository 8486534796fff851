/*
 * Relays every broadcast that has a non-empty action to the finding service as a
 * "smartSwitchRequest", with the original action in "reqAction" and all extras copied along.
 */
package com.samsung.android.fmm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;

public class SmartSwitchReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("SmartSwitchReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        try {
            logger.info("Intent : " + intent.getAction());

            final Intent smartSwitchIntent = new Intent("smartSwitchRequest");
            smartSwitchIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
            smartSwitchIntent.putExtra("reqAction", intent.getAction());
            // Extras are added after "reqAction", so an incoming extra with that name would
            // replace the recorded action.
            if (intent.getExtras() != null) smartSwitchIntent.putExtras(intent.getExtras());
            context.startService(smartSwitchIntent);
        } catch (Exception e) {
            // A failure to start the service is logged and not rethrown, so the receiver returns
            // normally.
            logger.logException(e);
        }
    }
}
