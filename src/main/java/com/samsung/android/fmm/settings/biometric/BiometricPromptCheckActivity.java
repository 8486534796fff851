/*
 * Gates device unregistration behind a biometric check. onCreate reads the "action" extra. For
 * either unregister action, when biometric is mandatory and has not yet passed, it shows a prompt
 * with a listener and returns with the activity still open. The listener then carries the flow on.
 * In every other case it ends by broadcasting a false result and finishing.
 */
package com.samsung.android.fmm.settings.biometric;

import biometricprompt.ActionClickListener;
import biometricprompt.BiometricUtil;
import biometricprompt.SpinnerSelectionListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DebugLogger;

public class BiometricPromptCheckActivity extends Activity {
    public final DebugLogger logger = new DebugLogger("BiometricPromptCheckActivity");

    /**
     * Sends the result action with result false. setPackage limits delivery to receivers in this
     * app's own package.
     */
    public final void sendUnregResultBroadcast() {
        Intent resultIntent = new Intent("com.samsung.android.fme.FME_DVCE_REG_RESULT");
        resultIntent.putExtra("result", false);
        resultIntent.setPackage(getPackageName());
        sendBroadcast(resultIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String action = extras.getString("action");
                // A null or empty action finishes at once, without the result broadcast that the
                // other paths send.
                if (TextUtils.isEmpty(action)) {
                    logger.warn("action is null;");
                    finish();
                    return;
                }

                if (action.equals("com.samsung.android.fme.DVCE_UNREG_ACTION")) {
                    if (BiometricUtil.isBiometricMandatory(this)) {
                        if (!BiometricUtil.isBiometricPassed(this)) {
                            logger.info("Biometric mandatory mode, show biometric prompt dialog.");
                            // The ActionClickListener handles the prompt's outcome. The return
                            // skips the broadcast and finish below.
                            BiometricUtil.showBiometricPrompt(this,
                                    getString(R.string.biometric_prompt_title),
                                    getString(R.string.common_cancel),
                                    getString(R.string.biometric_prompt_cancel),
                                    new ActionClickListener(0, this));
                            return;
                        }
                        // The check has already passed, so it is recorded and the flow falls
                        // through to the broadcast and finish.
                        BiometricUtil.onBiometricPassed(this);
                    }
                } else if (action.equals("com.samsung.android.fme.FME_WEARABLE_DVCE_UNREG_ACTION")) {
                    if (BiometricUtil.isBiometricMandatory(this)) {
                        if (!BiometricUtil.isBiometricPassed(this)) {
                            logger.info("Biometric mandatory mode, show biometric prompt dialog.");
                            // The wearable variant passes the original intent to its listener,
                            // which can then read the request's extras.
                            BiometricUtil.showBiometricPrompt(this,
                                    getString(R.string.biometric_prompt_title),
                                    getString(R.string.common_cancel),
                                    getString(R.string.biometric_prompt_cancel),
                                    new SpinnerSelectionListener(this, intent));
                            return;
                        }
                        BiometricUtil.onBiometricPassed(this);
                    } else {
                        logger.warn("Biometric mandatory mode is not enabled, but BiometricPromptCheckActivity was called.");
                    }
                }
            }
        }
        // Reached when the intent or extras are null, the action is neither unregister action,
        // biometric is not mandatory, or the check has already passed.
        sendUnregResultBroadcast();
        finish();
    }
}
