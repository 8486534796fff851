package biometricprompt;

import android.hardware.biometrics.BiometricPrompt;

import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.settings.biometric.BiometricPromptCheckActivity;

import elvevio.settings.ElveVioPreferenceFragment;

/**
 * Outcome of the biometric prompt shown before turning offline finding off. kind selects the
 * screen that asked: 0 the unregistration gate (BiometricPromptCheckActivity), 1 the offline
 * finding screen (ElveVioMainActivity), 2 the settings screen (ElveVioPreferenceFragment).
 */
public final class ActionClickListener extends BiometricPrompt.AuthenticationCallback {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        BiometricUtil.setBiometricPassed();
        switch (kind) {
            case 0: {
                BiometricPromptCheckActivity activity = (BiometricPromptCheckActivity) target;
                BiometricUtil.onBiometricPassed(activity);
                AppLauncher.sendUnregisterAction(activity, false);
                activity.finish();
                return;
            }
            case 1: {
                ElveVioMainActivity activity = (ElveVioMainActivity) target;
                BiometricUtil.onBiometricPassed(activity);
                activity.toggleElveVio();
                return;
            }
            default: {
                ElveVioPreferenceFragment fragment = (ElveVioPreferenceFragment) target;
                BiometricUtil.onBiometricPassed(fragment.context);
                fragment.confirmElveVioOff();
            }
        }
    }

    /** A cancel or an error keeps offline finding on. */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        BiometricUtil.log.info("biometric prompt ended : " + errorCode + " " + errString);
        switch (kind) {
            case 0: {
                BiometricPromptCheckActivity activity = (BiometricPromptCheckActivity) target;
                activity.sendUnregResultBroadcast();
                activity.finish();
                return;
            }
            case 1: {
                ElveVioMainActivity activity = (ElveVioMainActivity) target;
                activity.switchBar.setEnabled(true);
                activity.switchBar.setChecked(true);
                return;
            }
            default: {
                ElveVioPreferenceFragment fragment = (ElveVioPreferenceFragment) target;
                fragment.communityFindingPreference.setChecked(true);
                fragment.communityFindingPreference.setEnabled(true);
                fragment.communityFindingPending = false;
            }
        }
    }
}
