/*
 * Broadcast receiver for ElveVioMainActivity whose mode picks one of two jobs. Mode 0 handles
 * device register and unregister results: it clears suppressSwitchUpdate, sets the switch from the
 * stored setting, and re-enables the switch bar. Any other mode shows the snackbar messages
 * carried by FMM_SNACK_BAR_EVENT broadcasts.
 */
package com.samsung.android.fme.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmSettingUtil;
import app.settings.DelayedCall;

public final class MainActivityReceiver extends BroadcastReceiver {
    public final int mode;
    public final ElveVioMainActivity activity;

    public MainActivityReceiver(ElveVioMainActivity elveVioMainActivity, int mode) {
        this.mode = mode;
        this.activity = elveVioMainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                ElveVioMainActivity elveVioMainActivity = this.activity;
                // A missing action is logged as a null intent, and the broadcast is dropped.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    elveVioMainActivity.logger.logError("Intent is null");
                    return;
                }
                elveVioMainActivity.logger.debug("onReceive");
                if (TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_REG_RESULT") || TextUtils.equals(intent.getAction(), "com.samsung.android.fme.FME_DVCE_UNREG_RESULT")) {
                    // Errors from the update are only logged, so the switch bar below is still
                    // re-enabled and its progress bar hidden.
                    try {
                        elveVioMainActivity.suppressSwitchUpdate = false;
                        elveVioMainActivity.updateSwitchState(FmmSettingUtil.isElveVioEnabled(elveVioMainActivity.appContext));
                    } catch (Exception e10) {
                        elveVioMainActivity.logger.logException(e10);
                    }
                    elveVioMainActivity.switchBar.setEnabled(true);
                    elveVioMainActivity.switchBar.setProgressBarVisible(false);
                    return;
                }
                // Other actions are ignored without touching the switch.
                return;
            default:
                if (intent != null) {
                    ElveVioMainActivity elveVioMainActivity2 = this.activity;
                    elveVioMainActivity2.logger.debug("received " + intent.getAction());
                    // In this mode, null intents are dropped without any log, unlike mode 0.
                    if (!TextUtils.isEmpty(intent.getAction()) && TextUtils.equals(intent.getAction(), "com.samsung.android.fmm.FMM_SNACK_BAR_EVENT")) {
                        String stringExtra = intent.getStringExtra("message");
                        if (TextUtils.isEmpty(stringExtra)) {
                            elveVioMainActivity2.logger.debug("SnackBar receiver : message is empty");
                            return;
                        } else {
                            // duration falls back to -1 when the extra is absent. The message is
                            // posted to the UI thread through a DelayedCall given this receiver,
                            // the message, the duration and 1.
                            elveVioMainActivity2.runOnUiThread(new DelayedCall(this, stringExtra, intent.getIntExtra("duration", -1), 1));
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
