/*
 * Handles cancellation of ElveVioMainActivity's dialogs. Mode 0 serves the location-mode sheet
 * from FindingSwitchChangeListener, and any other mode puts the switch back on.
 */
package com.samsung.android.fme.plugin;

import android.content.DialogInterface;

import com.samsung.android.fmm.common.util.DeviceUtil;

public final class MainDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final ElveVioMainActivity activity;

    public MainDialogCancelListener(ElveVioMainActivity elveVioMainActivity, int mode) {
        this.mode = mode;
        this.activity = elveVioMainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                ElveVioMainActivity elveVioMainActivity = this.activity;
                // The switch bar is re-enabled only when a network is available; without one it
                // stays disabled, but suppressSwitchUpdate is cleared either way.
                if (DeviceUtil.isNetworkAvailable(elveVioMainActivity.appContext)) {
                    elveVioMainActivity.switchBar.setEnabled(true);
                    elveVioMainActivity.switchBar.setProgressBarVisible(false);
                }
                elveVioMainActivity.suppressSwitchUpdate = false;
                return;
            default:
                // The switch is set checked without touching suppressSwitchUpdate.
                this.activity.switchBar.setChecked(true);
                return;
        }
    }
}
