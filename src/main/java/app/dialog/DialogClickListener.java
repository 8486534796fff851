/*
 * Handles dialog button clicks for several unrelated targets, with the action code choosing both
 * the target's type and the response. Actions 0 to 3 serve agreement dialogs: they either finish
 * the activity as cancelled or record agreement, and action 2 first sends child and minor accounts
 * to a further check. Actions 4 and 5 act on an AboutActivity and on a biometric authentication
 * callback.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;

import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.settings.aboutPage.AboutActivity;

import account.AccountUtil;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                LocationAgreementDialog locationAgreementDialog = (LocationAgreementDialog) obj;
                // Cancelled, returned with the launching intent.
                locationAgreementDialog.activity.setResult(Activity.RESULT_CANCELED, locationAgreementDialog.activity.getIntent());
                locationAgreementDialog.activity.finish();
                return;
            case 1:
                ((AgreementDialog) obj).recordAgreement(true);
                return;
            case 2:
                LocationAgreementDialog locationAgreementDialog2 = (LocationAgreementDialog) obj;
                // Child accounts record nothing here: a token refresh intent goes to the service
                // and a parent password confirmation is requested.
                if (FmmSettingUtil.isChildAccount(locationAgreementDialog2.activity.getApplicationContext())) {
                    Intent intent = new Intent("PARENT_LMS_TOKEN_REFRESH");
                    intent.putExtra("lmsType", 2);
                    intent.setClassName("com.samsung.android.fmm", "com.samsung.android.fmm.application.FmmService");
                    locationAgreementDialog2.activity.startService(intent);
                    AccountRequestUtil.requestParentConfirmPassword(locationAgreementDialog2.activity, String.valueOf(2131820736), 2109);
                } else if (AccountUtil.isMinorKoreanAccount(locationAgreementDialog2.activity.getApplicationContext())) {
                    // Minor accounts also record nothing here and open a verification screen with
                    // type 2 instead.
                    Intent verifyIntent = new Intent();
                    verifyIntent.putExtra("type", 2);
                    verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    verifyIntent.setClassName(locationAgreementDialog2.activity.getPackageName(), "com.samsung.android.fmm.application.UserVerifyDialog");
                    locationAgreementDialog2.activity.startActivity(verifyIntent);
                } else {
                    // Only accounts that are neither child nor minor record agreement directly
                    // from the click.
                    locationAgreementDialog2.recordAgreement(true);
                }
                return;
            case 3:
                ((LocationAgreementDialog) obj).recordAgreement(true);
                return;
            case 4:
                ((AboutActivity) obj).setRequestedOrientation(-1);
                return;
            default:
                ((BiometricPrompt.AuthenticationCallback) obj).onAuthenticationError(-1, "cancelled");
                return;
        }
    }
}
