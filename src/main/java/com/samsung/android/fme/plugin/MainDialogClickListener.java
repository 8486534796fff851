/*
 * Button handler for ElveVioMainActivity's dialogs, with the mode choosing the action. Modes 0 and
 * 1 serve the location-mode sheet's turn-on and close buttons. Mode 2 turns off community finding
 * and UTA, and any other mode puts the switch back on.
 */
package com.samsung.android.fme.plugin;

import android.content.DialogInterface;

import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ElveVioMainActivity activity;

    public MainDialogClickListener(ElveVioMainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i10) {
        switch (this.mode) {
            case 0:
                ElveVioMainActivity elveVioMainActivity = this.activity;
                // Location is switched to high accuracy first, then the same handleSwitchClick
                // runs that is used when location mode is already on.
                FmmSettingUtil.setHighAccuracyLocation(elveVioMainActivity.appContext);
                elveVioMainActivity.handleSwitchClick();
                return;
            case 1:
                ElveVioMainActivity elveVioMainActivity2 = this.activity;
                // Same as MainDialogCancelListener mode 0: the switch is re-enabled only with a
                // network, and the flag is always cleared.
                if (DeviceUtil.isNetworkAvailable(elveVioMainActivity2.appContext)) {
                    elveVioMainActivity2.switchBar.setEnabled(true);
                    elveVioMainActivity2.switchBar.setProgressBarVisible(false);
                }
                elveVioMainActivity2.suppressSwitchUpdate = false;
                return;
            case 2:
                ElveVioMainActivity elveVioMainActivity3 = this.activity;
                // Without a network, community finding and the option receiver are skipped, yet
                // UTA is still turned off and offlineHelper updated.
                if (DeviceUtil.isNetworkAvailable(elveVioMainActivity3.appContext)) {
                    FmmSettingUtil.setCommunityFinding(elveVioMainActivity3.appContext, false);
                    elveVioMainActivity3.registerOptionReceiver();
                }
                AppLauncher.setUtaEnabled(elveVioMainActivity3.appContext, false);
                // The timestamp uses Locale.ENGLISH, so its digits stay ASCII whatever the device
                // locale.
                elveVioMainActivity3.logger.debug("UTA off by Offline finding turns off : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.ENGLISH).format(Long.valueOf(System.currentTimeMillis())));
                elveVioMainActivity3.offlineHelper.setUtaState(false);
                return;
            default:
                this.activity.switchBar.setChecked(true);
                return;
        }
    }
}
