/*
 * Handles the two buttons of the PIN set-up screen, chosen by mode. Mode 0 cancels: it sets
 * RESULT_CANCELED and goes back. Any other mode is the continue button, which runs a two-step
 * entry kept in the activity's previousValue. The first six-character entry is saved and the field
 * cleared for confirmation. A matching second entry starts ElveVioConfigService with the PIN and
 * finishes the activity, and a mismatch shows an error and clears the field.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.fmm.R;

public final class SetUpButtonListener implements View.OnClickListener {

    public final ElveVioSetUpActivity activity;
    public final int mode;

    public SetUpButtonListener(ElveVioSetUpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ElveVioSetUpActivity elveVioSetUpActivity = this.activity;

        switch (this.mode) {
            case 0 -> {
                elveVioSetUpActivity.logger.debug("elveVioSetupCloseBtn");
                elveVioSetUpActivity.setResult(Activity.RESULT_CANCELED, null);
                elveVioSetUpActivity.onBackPressed();
            }
            default -> {
                elveVioSetUpActivity.logger.debug("select Continue button");
                String pinCode = elveVioSetUpActivity.getPinCode();
                // Any entry that is not exactly six characters long is ignored, so the button does
                // nothing until six are typed.
                if (pinCode.length() == 6) {
                    // An empty previousValue marks the first step. A mismatch does not clear it,
                    // so the user retries only the confirmation.
                    if (TextUtils.isEmpty(elveVioSetUpActivity.previousValue)) {
                        elveVioSetUpActivity.logger.debug("reset pin to confirm");
                        elveVioSetUpActivity.previousValue = pinCode;
                        ElveVioSetUpActivity.resetPin(elveVioSetUpActivity);
                        elveVioSetUpActivity.descriptionText.setText(R.string.pin_enter_again);
                        elveVioSetUpActivity.descriptionText.setTextColor(elveVioSetUpActivity.appContext.getColor(R.color.pin_description_text_color));
                    } else if (pinCode.equals(elveVioSetUpActivity.previousValue)) {
                        elveVioSetUpActivity.logger.debug("Pin confirmed");
                        // The PIN travels to the service as an intent extra, and the activity
                        // finishes right after startService without waiting for the service.
                        Intent intent = new Intent("com.samsung.android.fme.DVCE_REG_KEYPAIR_ACTION");
                        intent.setClassName(elveVioSetUpActivity.appContext.getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
                        intent.putExtra("pin", pinCode);
                        intent.putExtra("needDisable", true);
                        elveVioSetUpActivity.appContext.startService(intent);
                        elveVioSetUpActivity.finish();
                    } else {
                        elveVioSetUpActivity.logger.debug("incorrect pin reset activity");
                        elveVioSetUpActivity.descriptionText.setText(R.string.pin_mismatch);
                        elveVioSetUpActivity.descriptionText.setTextColor(elveVioSetUpActivity.appContext.getColor(R.color.pin_error_text_color));
                        ElveVioSetUpActivity.resetPin(elveVioSetUpActivity);
                    }
                }
            }
        }
    }
}
