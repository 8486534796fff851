/*
 * Handles the UNLOCK_FMM_ALERT broadcast only on One UI versions above 40100, the counterpart of
 * FmmUnlockReceiver, which covers 40100 and below. For that action it requests a LawmoUtil alert
 * with code 10 and an empty bundle, then starts FmmLockMessageService explicitly with the same
 * action so its unlock branch sends the text.
 */
package com.samsung.android.fmm.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public class FmmUnlockEventReceiver extends BroadcastReceiver {
    public final FmmLogger logger = new FmmLogger("FmmUnlockEventReceiver");

    @Override
    public final void onReceive(Context context, Intent receivedIntent) {
        // A null intent and an empty action both reach the else branch and are logged as a null
        // intent.
        if (receivedIntent != null && !TextUtils.isEmpty(receivedIntent.getAction())) {
            if (DeviceUtil.getOneUiVersion() <= 40100) {
                this.logger.info("This spec is not supported in versions lower than OneUI4.1.1 ");
                return;
            }
            // Exceptions from the alert request or the service start are logged, not rethrown.
            try {
                String action = receivedIntent.getAction();
                if ("com.samsung.Keyguard.UNLOCK_FMM_ALERT".equals(action)) {
                    this.logger.debug("Start unlock alert");
                    LawmoUtil.requestFmmAlert(10, context, new Bundle());
                    Intent lockMessageIntent = new Intent("com.samsung.Keyguard.UNLOCK_FMM_ALERT");
                    lockMessageIntent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.message.FmmLockMessageService");
                    context.startService(lockMessageIntent);
                    return;
                }  else {
                    this.logger.debug("Unknown action : " + receivedIntent.getAction());
                }
            } catch (Exception e) {
                this.logger.logException(e);
            }
        } else {
            this.logger.debug("Intent is null");
        }
    }
}
