/*
 * Hosts the main settings screen: it reads caller extras, sets up the toolbar and margins, and
 * forces remote_control to 0 when no Samsung account exists. onCreate and onResume both call
 * syncMasterSwitch, which may clear needOfflinePopUp; onResume then uses hasCaller to finish the
 * screen or open the offline finding activity. onActivityResult applies confirmed on/off choices
 * and routes a biometric result to the settings fragment. The About menu entry can show
 * update_available, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.samsung.android.fmm.settings;

import app.receiver.MultiplexReceiver;

import app.location.MiscUtils;

import app.settings.SettingsTask;

import app.welmenix.WelmeNixUtil;

import androidx.fragment.app.Fragment;

import actionbar.ActionBarHelper;

import account.AccountUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import ui.BaseActionBarActivity;

import elvevio.settings.ElveVioPreferenceFragment;

import menuitem.SettingsModel;

public class FmmSettingsActivity extends BaseActionBarActivity {
    public static final int NO_RESULT = Activity.RESULT_CANCELED;
    public final FmmLogger logger = new FmmLogger("FmmSettingsActivity");
    public SettingsModel fmmMenuItem;
    /**
     * True only when the launching intent carried a non-empty caller_name; onResume acts on the
     * caller flags only in that case.
     */
    public boolean hasCaller = false;
    public final MultiplexReceiver snackBarReceiver = new MultiplexReceiver(8, this);
    /**
     * Read from offline_popup only for callers; it is cleared by syncMasterSwitch when the setting
     * is off and by onResume after the popup starts, so the popup starts once per flag.
     */
    public boolean needOfflinePopUp = false;
    /**
     * Read from agreement_popup only for callers, and used once at the end of onCreate.
     */
    public boolean showAgreementPopup = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String log = MiscUtils.concatWithTwoInts("onActivityResult requestCode : ", requestCode, ", resultCode : ", resultCode);
        this.logger.debug(log);
        // 1001: turning remote control off was confirmed, 1004: turning it on was confirmed.
        if (requestCode != 1001) {
            if (requestCode != 1004) {
                // Result of the biometric prompt for the master switch: remote control is disabled
                // through the settings fragment only when the result code is -1 and that fragment
                // is attached; otherwise the code is logged as an error.
                if (requestCode == 2016) {
                    ElveVioPreferenceFragment fragment = null;
                    Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
                    if (fragmentById instanceof SettingPreferenceFragment) {
                        fragment = (SettingPreferenceFragment) fragmentById;
                    }
                    if (resultCode == -1 && fragment != null) {
                        this.logger.info("finger print is passed, it is in safe place.");
                        fragment.disableRemoteControl();
                        return;
                    }
                    this.logger.logError("REQUEST_BIOMETRIC_PROMPT_FOR_MASTER_SWITCH result : " + resultCode);
                }
            } else if (resultCode == -1) {
                // The confirmation is recorded before the setting is written, then the on
                // broadcast is sent, limited to this app by setPackage.
                PrefUtil.setPref(getApplicationContext(), false, "user_confirmed", "Y");
                DeviceUtil.setSystemSetting(1, this, "remote_control");
                Intent intent2 = new Intent("android.settings.remotecontrol_on");
                intent2.setPackage(getPackageName());
                sendBroadcast(intent2);
            }
        } else if (resultCode == -1) {
            // Same steps as the turn-on branch, but it writes 0 and broadcasts remotecontrol_off;
            // any other result code leaves the setting untouched.
            PrefUtil.setPref(getApplicationContext(), false, "user_confirmed", "Y");
            DeviceUtil.setSystemSetting(0, this, "remote_control");
            this.logger.debug("resetOption");
            Intent intent2 = new Intent("android.settings.remotecontrol_off");
            intent2.setPackage(getPackageName());
            sendBroadcast(intent2);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Margins depend on screen width, so they are recomputed for the new configuration before
        // the fullscreen flag is reapplied.
        updateLayoutMargins();
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.logger.debug("onCreate");
        setContentView(R.layout.fmm_settings_main);
        Intent intent = getIntent();
        try {
            this.logger.debug("checkCaller");
            this.hasCaller = false;
            if (intent != null) {
                String stringExtra = intent.getStringExtra("caller_name");
                if (!TextUtils.isEmpty(stringExtra)) {
                    this.hasCaller = true;
                    this.logger.debug("Caller name : " + stringExtra);
                    this.needOfflinePopUp = intent.getBooleanExtra("offline_popup", false);
                    this.showAgreementPopup = intent.getBooleanExtra("agreement_popup", false);
                }
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
        findViewById(R.id.settings_root).setFitsSystemWindows(true);
        setSupportActionBar((Toolbar) findViewById(R.id.settings_toolbar));
        ActionBarHelper supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.hideTitle();
            supportActionBar.setTitle(getString(R.string.fmm_app_name));
        }
        FmmSettingUtil.configureDisplayCutoutModeEdges(getWindow());
        updateLayoutMargins();
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
        // Runs after the extras are read, so a remote_control value other than 1 overrides an
        // offline_popup request.
        syncMasterSwitch();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.fmm.FMM_SNACK_BAR_EVENT");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(this.snackBarReceiver, intentFilter, 4);
        try {
            // Asks FmmService, named by explicit class, to run its region check; a failure to
            // start it is logged and setup continues.
            Intent intent2 = new Intent("com.samsung.android.fmm.MG_REGION_CHECK");
            intent2.setClassName(getPackageName(), "com.samsung.android.fmm.application.FmmService");
            startService(intent2);
        } catch (Exception e) {
            this.logger.logException(e);
        }
        if (this.showAgreementPopup) {
            // The fragment is looked up by id and used only if it is a SettingPreferenceFragment;
            // if it is absent, the agreement request is dropped.
            ElveVioPreferenceFragment fragment = null;
            Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
            if (fragmentById instanceof SettingPreferenceFragment) {
                fragment = (SettingPreferenceFragment) fragmentById;
            }
            if (fragment != null) {
                fragment.onCommunityFindingChanged(true);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fmm_settings_menu, menu);
        // Example: if about_title_format were 'About %s', the title would be 'About ' followed by
        // the app name.
        String aboutTitle = String.format(getString(R.string.about_title_format), getString(R.string.fmm_app_name));
        if (menu.findItem(R.id.menu_about) != null && !TextUtils.isEmpty(aboutTitle)) {
            menu.findItem(R.id.menu_about).setTitle(aboutTitle);
            this.fmmMenuItem = new SettingsModel(menu.findItem(R.id.menu_about));
            String status = WelmeNixUtil.getStatus(getApplicationContext(), "fmm.stub.api.checked.time");
            // When an update check is due, SettingsTask runs on a new thread, and only if the
            // network is available; otherwise the stored update result decides the description.
            if (WelmeNixUtil.isUpdateCheckNeeded(status)) {
                this.logger.debug("initFmmUpdate : check the Server version for menu string");
                if (DeviceUtil.isNetworkAvailable(getApplicationContext())) {
                    new Thread(new SettingsTask(this, 0)).start();
                }
            } else if (WelmeNixUtil.isUpdateAvailable(getApplicationContext()) && this.fmmMenuItem != null) {
                String updateText = getString(R.string.update_available);
                String currentDescription = this.fmmMenuItem.description;
                if (currentDescription == null || !currentDescription.equals(updateText)) {
                    SettingsModel settingsModel = this.fmmMenuItem;
                    settingsModel.description = updateText;
                    settingsModel.menu.onItemsChanged(false);
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.logger.debug("onDestroy");
        try {
            unregisterReceiver(this.snackBarReceiver);
            this.fmmMenuItem = null;
        } catch (Exception e) {
            this.logger.logErrorWithException("onDestroy", e);
        }
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        // Analytics event (22, 3) is sent only for feature id 108 with a non-null menu; the
        // superclass result is returned either way.
        if (featureId == 108 && menu != null) {
            AnalyticsUtil.sendSettingAnalyticsData(22, 3);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 16908332) {
            finish();
            return true;
        } else if (itemId == R.id.menu_about) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setComponent(new ComponentName("com.samsung.android.fmm",
                    "com.samsung.android.fmm.settings.aboutPage.AboutActivity"));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so changes to the setting or the account made while paused are
        // applied.
        syncMasterSwitch();
        String status = WelmeNixUtil.getStatus(getApplicationContext(), "fmm.stub.api.checked.time");
        // Invalidating the menu makes onCreateOptionsMenu run again, and that run starts the
        // update check.
        if (WelmeNixUtil.isUpdateCheckNeeded(status)) {
            invalidateOptionsMenu();
        }
        String log = "isMarketNoti : " + this.hasCaller + " , needOfflinePopUp : " + this.needOfflinePopUp;
        this.logger.debug(log);
        if (this.hasCaller) {
            // Callers are turned away in lite mode or when offline finding is unsupported for the
            // current MCC; otherwise the popup opens only if remote control is enabled.
            if (FmmSettingUtil.isFmmLiteMode() || !AccountUtil.isElveVioSupported(getApplicationContext(), AccountUtil.getMcc(getApplicationContext()))) {
                this.logger.debug("Offline finding not support case. Finish fmm setting activity");
                finish();
            } else if (this.needOfflinePopUp && AndroidUtil.isRemoteControlEnabled(getApplicationContext())) {
                this.logger.debug("Start offline finding dialog");
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.samsung.android.fme.plugin.ElveVioMainActivity");
                startActivity(intent);
                // Cleared after starting, so later resumes do not open the dialog again.
                this.needOfflinePopUp = false;
            }
        }
    }

    // Side margins from the screen scale factor, reduced slightly on wide screens.
    public final void updateLayoutMargins() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.settings_container);
        if (relativeLayout != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            // Example: a scale factor of 0.9 on a 1080 px, 600 dp screen gives (0.1 / 2) * 1080 =
            // 54 px; since 600 >= 589, it loses 1080 / 600 * 10 = 18, leaving 36 px per side. A
            // factor of 1 yields 0 and skips the reduction.
            int scaleFactor = (int) ((1.0f - FmmSettingUtil.getScreenScaleFactor(this)) / 2.0f * displayMetrics.widthPixels);
            int screenWidthDp = getResources().getConfiguration().screenWidthDp;
            if (!(scaleFactor == 0 || screenWidthDp < 589)) {
                scaleFactor -= (int) (((float) displayMetrics.widthPixels) / ((float) screenWidthDp) * 10.0f);
            }
            layoutParams.setMargins(scaleFactor, 0, scaleFactor, 0);
            relativeLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads remote_control, forces it to 0 when no Samsung account is present, and clears
     * needOfflinePopUp when the value read was not 1. The read happens before the write, so the
     * popup flag follows the value as it was before any reset.
     */
    public final void syncMasterSwitch() {
        this.logger.debug("checkMasterSwitchStatus");
        boolean masterEnabled = true;
        if (Settings.System.getInt(getContentResolver(), "remote_control", 0) != 1) {
            masterEnabled = false;
        }
        if (!DeviceUtil.hasSamsungAccount(getApplicationContext())) {
            DeviceUtil.setSystemSetting(0, this, "remote_control");
        }
        if (!masterEnabled) {
            this.needOfflinePopUp = false;
        }
    }
}
