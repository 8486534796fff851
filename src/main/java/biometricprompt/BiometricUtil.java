package biometricprompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.DebugLogger;

/**
 * Biometric gate for turning protection off (remote control, offline finding, unregistration).
 * It applies only in the device's mandatory-biometrics mode (secure setting
 * "mandatory_biometrics" = 1). A passed check is remembered for a short time so that the screen
 * that asked for it can go on.
 */
public final class BiometricUtil {
    public static final Object LOCK = new Object();
    public static final DebugLogger log = new DebugLogger("BiometricUtil");
    /** Request code whose result FmmSettingsActivity reads as "biometric check passed". */
    public static final int REQUEST_BIOMETRIC_PROMPT = 2016;
    /** How long a passed check counts, in ms. */
    public static final long PASSED_VALID_MS = 60000L;
    public static long passedTime = 0L;

    private BiometricUtil() {
    }

    public static boolean isBiometricMandatory(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "mandatory_biometrics", 0) == 1;
    }

    /** True when a strong biometric is enrolled and usable. */
    public static boolean isBiometricAvailable(Context context) {
        BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
        return biometricManager != null
                && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean needsBiometricRegistration(Context context) {
        return !isBiometricAvailable(context);
    }

    public static boolean isBiometricPassed(Context context) {
        synchronized (LOCK) {
            return passedTime != 0L && System.currentTimeMillis() - passedTime < PASSED_VALID_MS;
        }
    }

    /** Records a passed check. */
    public static void setBiometricPassed() {
        synchronized (LOCK) {
            passedTime = System.currentTimeMillis();
        }
    }

    /** Consumes a passed check, so the next action asks again. */
    public static void onBiometricPassed(Context context) {
        synchronized (LOCK) {
            log.debug("biometric check consumed");
            passedTime = 0L;
        }
    }

    /** Opens the system screen where the user enrolls a biometric. */
    public static void showBiometricRegistration(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_BIOMETRIC_ENROLL));
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Asks the user to confirm with the device's own check; the result comes back to the
     * activity under REQUEST_BIOMETRIC_PROMPT (RESULT_OK when passed).
     */
    public static void verifyBiometric(Activity activity) {
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        Intent intent = keyguardManager == null ? null : keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent == null) {
            log.error("no device check available");
            return;
        }
        activity.startActivityForResult(intent, REQUEST_BIOMETRIC_PROMPT);
    }

    /**
     * Shows the system biometric prompt. The negative button counts as a cancel: the callback gets
     * onAuthenticationError(BIOMETRIC_ERROR_USER_CANCELED).
     */
    public static void showBiometricPrompt(Context context, CharSequence title, CharSequence description,
                                           CharSequence negativeText, BiometricPrompt.AuthenticationCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(title)
                .setDescription(description)
                .setNegativeButton(negativeText, context.getMainExecutor(),
                        (dialog, which) -> callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, negativeText))
                .build();
        prompt.authenticate(new CancellationSignal(), context.getMainExecutor(), callback);
    }

    /**
     * Tells the user that a biometric is needed and offers the screen named by the dialog info;
     * that screen gets the request's own title and message.
     */
    public static void showBiometricDialog(Activity activity, ClientIdentity request) {
        BiometricDialogInfo info = request.dialogInfo;
        ActionCallback action = request.actionCallback;
        new AlertDialog.Builder(activity)
                .setTitle(info.titleResId)
                .setMessage(info.messageResId)
                .setPositiveButton(info.buttonResId, (dialog, which) -> {
                    try {
                        Intent intent = new Intent(info.action);
                        if (action != null) {
                            intent.putExtra("title", activity.getString(action.titleResId));
                            intent.putExtra("message", activity.getString(action.messageResId));
                        }
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        log.error(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
