/*
 * Publishes one find-my-mobile switch entry to the external settings app and handles its toggling.
 * onCreateData stores the context and visibility, so it has to run before call or onCheckedChanged
 * uses this.context. Each build of the entry calls getSummary before setColorPrimaryDark, because
 * getSummary refreshes the masterEnabled field that the colour flag reads.
 */
package com.samsung.android.fmm.settings;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

public class FmmSettingsProvider extends ExternalSettingsProvider {
    public final FmmLogger logger = new FmmLogger("FmmSettingProvider");
    public Context context;
    public boolean visible = false;
    /**
     * Written only by getSummary, so it is current only after a summary has been computed.
     */
    public boolean masterEnabled = false;

    public final String getSummary(Context context) {
        String fmmDescription = context.getString(R.string.fmm_summary_on);
        String fmmTabletDescription = context.getString(DeviceUtil.isTabletDevice() ? R.string.fmm_summary_off_tablet : R.string.fmm_summary_off_phone);
        String unlockDescription = context.getString(R.string.remote_controls_title);

        // Any nonzero remote_control value counts as on here. When on, the summary is
        // fmm_summary_on if fmm_unlock_recovery is also nonzero, else remote_controls_title; when
        // off, it is the tablet or phone off summary.
        boolean isMasterEnabled = Settings.System.getInt(context.getContentResolver(), "remote_control", 0) != 0;
        boolean isRecoveryEnabled = Settings.Secure.getInt(context.getContentResolver(), "fmm_unlock_recovery", 0) != 0;

        if (isMasterEnabled) {
            this.masterEnabled = true;
            return isRecoveryEnabled ? fmmDescription : unlockDescription;
        }
        this.masterEnabled = false;
        return fmmTabletDescription;
    }

    public final void launchSettingsUtils(int type) {
        Intent intent = new Intent(this.context, FmmSettingsUtilsActivity.class);
        intent.putExtra("type", type);
        // The context is not an activity, so the new-task flag is set; a missing activity is only
        // logged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            this.logger.logException(e);
        }
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // Only get_menu_list refreshes the entry; every method, get_menu_list included, is still
        // passed to the superclass.
        if (method.equals("get_menu_list")) {
            this.logger.debug("FmmSettingProvider updateData");
            // With no account of type com.osp.app.signin, remote_control is forced to 0 before it
            // is read, so the entry then shows unchecked.
            boolean areAccountsEmpty = AccountManager.get(this.context).getAccountsByType("com.osp.app.signin").length == 0;
            if (areAccountsEmpty) {
                DeviceUtil.setSystemSetting(0, this.context, "remote_control");
            }
            boolean isRemoteControlEnabled = Settings.System.getInt(this.context.getContentResolver(), "remote_control", 0) != 0;
            this.logger
                .debug("FmmSettingProvider updateData isMasterEnabled : " + isRemoteControlEnabled);

            addMenuData(new DynamicMenuData.Builder(getMenuData("key_find_my_mobile"))
                .setChecked(isRemoteControlEnabled)
                .setTitleRes(R.string.fmm_app_name)
                .setSummary(getSummary(this.context))
                .setColorPrimaryDark(this.masterEnabled)
                .setVisible(this.visible)
                .build());

            ProviderInfo providerInfo = new ProviderInfo();
            providerInfo.authority = "com.samsung.android.fmm.settings.FmmSettingsProvider";
            // The provider info is re-attached with this authority before reportDataChange
            // announces the changed key.
            attachInfo(this.context, providerInfo);
            reportDataChange("key_find_my_mobile");
        }
        return super.call(method, arg, extras);
    }

    @Override
    public final boolean onCheckedChanged(String key, boolean checked) {
        this.logger.debug("FmmSettingProvider onCheckedChanged");
        // Turning on with an account writes 1 and broadcasts remotecontrol_on to this package.
        // Turning on without an account, or turning off, launches FmmSettingsUtilsActivity with
        // type 1004 or 1001, the codes FmmSettingsActivity.onActivityResult treats as turn-on and
        // turn-off confirmations.
        if (checked) {
            boolean areAccountsAvailable = AccountManager.get(this.context).getAccountsByType("com.osp.app.signin").length > 0;
            if (areAccountsAvailable) {
                DeviceUtil.setSystemSetting(1, this.context, "remote_control");
                Intent intent = new Intent("android.settings.remotecontrol_on");
                intent.setPackage(this.context.getPackageName());
                this.context.sendBroadcast(intent);
            } else {
                launchSettingsUtils(1004);
            }
        } else {
            launchSettingsUtils(1001);
        }

        // The entry is rebuilt with the requested state even while the change waits on the
        // launched activity, and true is always returned.
        addMenuData(new DynamicMenuData.Builder(getMenuData(key))
            .setChecked(checked)
            .setTitleRes(R.string.fmm_app_name)
            .setSummary(getSummary(this.context))
            .setColorPrimaryDark(this.masterEnabled)
            .setVisible(this.visible)
            .build());

        return true;
    }

    @Override
    public final void onCreateData() {
        this.logger.debug("FmmSettingProvider onCreateData");

        this.context = getContext();
        // Visibility is fixed here from AndroidUtil.isFmmSupported and reused by every later
        // rebuild.
        this.visible = AndroidUtil.isFmmSupported(this.context);

        addMenuData(new DynamicMenuData.Builder()
            .setKey("key_find_my_mobile")
            .setTitleRes(R.string.fmm_app_name)
            .setSummary(getSummary(this.context))
            .setColorPrimaryDark(this.masterEnabled)
            .setVisible(this.visible)
            .build());
    }
}
