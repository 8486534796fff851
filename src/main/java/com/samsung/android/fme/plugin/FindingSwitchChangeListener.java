/*
 * Reacts to the offline finding switch in ElveVioMainActivity and decides how a toggle proceeds.
 * Turning on first checks location mode: if it is off, a sheet dialog asks the user, wired to
 * MainDialogClickListener modes 0 and 1 and MainDialogCancelListener mode 0; otherwise
 * handleSwitchClick runs at once. Turning off goes to one of three paths, chosen by BiometricUtil:
 * toggleElveVio directly, biometric registration, or a biometric prompt. suppressSwitchUpdate is
 * raised before any branch, and it is cleared by the registration path here, the dialog's close
 * and cancel handlers, and MainActivityReceiver's result handling.
 */
package com.samsung.android.fme.plugin;

import com.samsung.android.fmm.R;
import androidx.appcompat.widget.SwitchCompat;

import biometricprompt.ActionClickListener;
import biometricprompt.BiometricUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import app.dialog.DialogParams;
import ui.SheetDialog;
import app.sheet.SheetDialogBuilder;

import widget.OnSwitchChangeListener;

public final class FindingSwitchChangeListener implements OnSwitchChangeListener {
    public final ElveVioMainActivity activity;

    public FindingSwitchChangeListener(ElveVioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked) {
        ElveVioMainActivity elveVioMainActivity = this.activity;
        // Throws NullPointerException at once if no activity was given.
        elveVioMainActivity.getClass();
        elveVioMainActivity.logger.debug("addOnSwitchChangeListener : " + isChecked);
        AnalyticsUtil.sendSettingAnalyticsData(10, isChecked ? 1 : 2);
        // Only the activity's own switch bar goes further. Any other switch stops after the log
        // and the analytics event.
        if (switchCompat.getId() == elveVioMainActivity.switchBar.getSwitch().getId()) {
            elveVioMainActivity.suppressSwitchUpdate = true;
            if (isChecked) {
                if (FmmSettingUtil.isLocationModeOff(elveVioMainActivity.appContext)) {
                    SheetDialogBuilder sheetDialogBuilder = new SheetDialogBuilder(elveVioMainActivity);
                    String title = elveVioMainActivity.getString(R.string.tracker_offline_service_location_permission_title);
                    DialogParams dialogParams = (DialogParams) sheetDialogBuilder.params;
                    dialogParams.title = title;
                    dialogParams.message = elveVioMainActivity.getString(R.string.tracker_offline_service_location_permission_description);
                    sheetDialogBuilder.setPositiveButton(R.string.tracker_turn_on, new MainDialogClickListener(elveVioMainActivity, 0));
                    sheetDialogBuilder.setNegativeButton(R.string.tracker_close, new MainDialogClickListener(elveVioMainActivity, 1));
                    dialogParams.onCancelListener = new MainDialogCancelListener(elveVioMainActivity, 0);
                    SheetDialog create = sheetDialogBuilder.create();
                    create.prepare();
                    create.show();
                    // Returns without calling handleSwitchClick, because the dialog's positive
                    // button runs it after setHighAccuracyLocation.
                    return;
                }
                elveVioMainActivity.handleSwitchClick();
                return;
            }
            if (!BiometricUtil.isBiometricMandatory(elveVioMainActivity.appContext)) {
                elveVioMainActivity.logger.info("Biometric not mandatory mode, turn off offline finding directly.");
                elveVioMainActivity.toggleElveVio();
            } else if (BiometricUtil.needsBiometricRegistration(elveVioMainActivity.appContext)) {
                // Registration has to come first, so the switch is put back to on, re-enabled with
                // its progress bar hidden, and the flag is cleared.
                BiometricUtil.showBiometricRegistration(elveVioMainActivity);
                elveVioMainActivity.switchBar.setEnabled(true);
                elveVioMainActivity.switchBar.setChecked(true);
                elveVioMainActivity.switchBar.setProgressBarVisible(false);
                elveVioMainActivity.suppressSwitchUpdate = false;
            } else {
                elveVioMainActivity.logger.info("Biometric mandatory mode, show biometric prompt dialog.");
                // The prompt's outcome is delivered to an ActionClickListener built with mode 1.
                BiometricUtil.showBiometricPrompt(elveVioMainActivity, elveVioMainActivity.getString(R.string.delete), elveVioMainActivity.getString(R.string.fmm_biometric_on_statement), elveVioMainActivity.getString(R.string.tracker_cancel), new ActionClickListener(1, elveVioMainActivity));
            }
        }
    }
}
