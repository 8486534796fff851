package biometricprompt;

import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;

import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.settings.biometric.BiometricPromptCheckActivity;

/**
 * Outcome of the biometric prompt before a wearable's offline finding is unregistered: a pass
 * sends the unregistration for the wearable the request named, anything else answers "not done".
 */
public final class SpinnerSelectionListener extends BiometricPrompt.AuthenticationCallback {
    public final BiometricPromptCheckActivity activity;
    public final Intent request;

    public SpinnerSelectionListener(BiometricPromptCheckActivity activity, Intent request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        BiometricUtil.setBiometricPassed();
        BiometricUtil.onBiometricPassed(activity);
        WearableBase wearable = request.getExtras() == null ? null : (WearableBase) request.getExtras().getSerializable("wearable");
        if (wearable != null) {
            AppLauncher.sendWearableRegisterAction(activity, wearable, false);
        } else {
            activity.sendUnregResultBroadcast();
        }
        activity.finish();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        BiometricUtil.log.info("biometric prompt ended : " + errorCode + " " + errString);
        activity.sendUnregResultBroadcast();
        activity.finish();
    }
}
