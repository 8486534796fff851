/*
 * Settings screen with one switch for the offline finding option, kept open only when
 * DeviceUtil.isElveVioPinRequired is true. onCreate picks a layout by platform major version, adds
 * a change listener to the switch, watches the fmm_community_finding secure setting and registers
 * two broadcast receivers; onDestroy removes the observer and both receivers. handleSwitchClick
 * and toggleElveVio disable the switch while a network is up, then confirm through a sheet dialog,
 * ask for an account or agreement, or request device registration. Both normally finish in
 * updateSwitchState, which shows the stored setting only when its argument is true.
 */
package com.samsung.android.fme.plugin;

import com.samsung.android.fmm.R;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.measurement.f1_2;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import actionbar.ActionBarHelper;
import activity.result.ActivityResultLauncherImpl;
import androidx.activity.result.contract.ActivityResultContracts;
import app.sheet.SheetDialogBuilder;
import app.settings.SettingPreferenceUtil;
import app.receiver.ActionDispatcher;
import ui.AlertParams;
import ui.AppDialog;
import ui.BaseActionBarActivity;

import java.util.ArrayList;

public class ElveVioMainActivity extends BaseActionBarActivity implements
        View.OnKeyListener,
        View.OnFocusChangeListener {

    /**
     * Always 0 in this class, set once in the static block.
     */
    public static final int DEFAULT_FLAG;
    public final MainActivityReceiver snackBarReceiver;
    public Context appContext;
    /**
     * Registered in onCreate as a content observer for the fmm_community_finding secure setting
     * and removed in onDestroy; its Handler binds to the looper of the thread that constructs the
     * activity.
     */
    public final f1_2 settingsObserver;
    public final FmmLogger logger = new FmmLogger(ElveVioMainActivity.class.getSimpleName());
    public SeslSwitchBar switchBar;
    /**
     * Null until the first registerOptionReceiver call creates it; every later registration reuses
     * the same instance.
     */
    public MainActivityReceiver offlineOptionReceiver;
    /**
     * While true, onResume leaves the switch as it is instead of re-reading the stored setting.
     */
    public boolean suppressSwitchUpdate = false;
    public RelativeLayout rootLayout;
    /**
     * Singleton; toggleElveVio asks it whether a confirmation sheet must be shown before turning
     * the option off.
     */
    public UnknownTagDbHandler offlineHelper;
    /**
     * Assigned at the end of onCreate; handleSwitchClick passes it to the agreement request, so
     * that request needs onCreate to have finished.
     */
    public ActivityResultLauncherImpl activityResultLauncher;

    static {
        DEFAULT_FLAG = 0;
    }

    public ElveVioMainActivity() {
        settingsObserver = new f1_2(this, new Handler(), 1);
        snackBarReceiver = new MainActivityReceiver(this, 1);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margins come from the current window width, so they are recomputed after rotation or
        // resize.
        updateLayoutMargins();
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing here leaves appContext null, and onDestroy checks that before unregistering,
        // so no unregister call is made for receivers never registered.
        if (!DeviceUtil.isElveVioPinRequired(getApplicationContext())) {
            finish();
            return;
        }

        offlineHelper = UnknownTagDbHandler.getInstance(getApplicationContext());
        // Pick the layout matching the One UI major version
        int version = getOneUiVersion();
        // getOneUiVersion returns 0 when the version can't be read, which falls through to the
        // legacy layout; 3 picks the v3 layout, and 4 or higher share the main one.
        if (version == 3) {
            setContentView(R.layout.elvevio_main_activity_v3);
        } else if (version == 4) {
            setContentView(R.layout.elvevio_main_activity);
        } else if (version > 4) {
            setContentView(R.layout.elvevio_main_activity);
        } else {
            setContentView(R.layout.elvevio_main_activity_legacy);
        }
        appContext = getApplicationContext();

        View rootView = findViewById(R.id.search_container);
        rootView.setFitsSystemWindows(true);

        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setToolbar(toolbar);

        ActionBarHelper abHelper = getActionBarHelper();
        if (abHelper != null) {
            abHelper.setHomeAsUpEnabled(true);
            abHelper.applyDisplayOptions();
            abHelper
                    .setTitle(getText(R.string.offline_finding_title));
        }

        switchBar = findViewById(R.id.switchWidget);
        switchBar.k = R.string.e2e_summary_on;
        switchBar.l = R.string.offline_finding_switch_off;
        switchBar.setTextViewLabelAndBackground(switchBar.b.isChecked());
        switchBar.setSessionDescription(getString(R.string.offline_finding_title));
        switchBar.setChecked(FmmSettingUtil.isElveVioEnabled(appContext));
        FindingSwitchChangeListener switchChangeListener = new FindingSwitchChangeListener(this);
        // The change listener is added straight to the ArrayList taken from the switch bar; an
        // equal listener already in it raises IllegalStateException instead of being added twice.
        ArrayList switchListeners = switchBar.a;
        if (switchListeners.contains(switchChangeListener)) {
            throw new IllegalStateException("Cannot add twice the same OnSwitchChangeListener");
        }
        switchListeners.add(switchChangeListener);
        // Passing false for notifyForDescendants limits the observer to this exact setting URI.
        appContext
                .getContentResolver()
                .registerContentObserver(
                        Settings.Secure.getUriFor("fmm_community_finding"),
                        false,
                        settingsObserver);

        // The registration and unregistration result receiver is in place before any switch action
        // can request device registration.
        registerOptionReceiver();

        // rootLayout has to be found before updateLayoutMargins below, which replaces its layout
        // params.
        rootLayout = findViewById(R.id.root_layout);
        FmmSettingUtil.configureDisplayCutoutModeEdges(getWindow());

        updateLayoutMargins();
        FmmSettingUtil.applyFullscreenFlagForShortScreen(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.fmm.FMM_SNACK_BAR_EVENT");
        // On SDK 31 and later the receiver is flagged not exported; on both branches only senders
        // holding the com.sec.android.permission.DSMLAWMO permission can deliver the snack bar
        // event.
        if (Build.VERSION.SDK_INT >= 31) {
            registerReceiver(
                    snackBarReceiver,
                    intentFilter,
                    "com.sec.android.permission.DSMLAWMO",
                    null,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(
                    snackBarReceiver,
                    intentFilter,
                    "com.sec.android.permission.DSMLAWMO",
                    null);
        }

        // Register for an activity result under a unique request key
        ActivityResultContracts.StartActivityForResult contractInput = new ActivityResultContracts.StartActivityForResult();
        ActionDispatcher resultCallback = new ActionDispatcher(12, this);
        String requestKey = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
        // The ActionDispatcher built with 12 receives the result of every launch made through
        // activityResultLauncher.
        this.activityResultLauncher = activityResultRegistry.register(requestKey, this, contractInput, resultCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observer and the snack bar receiver were registered only after appContext was set,
        // so a null appContext means onCreate returned early and there is nothing to remove.
        if (appContext != null && settingsObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(settingsObserver);
        }
        if (appContext != null) {
            unregisterReceiver(snackBarReceiver);
        }
        try {
            logger.debug("unregisterOfflineOptionReceiver");
            // This receiver was registered on the application context, so it is removed there;
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered, and the catch only logs it.
            if (offlineOptionReceiver != null) {
                appContext.unregisterReceiver(offlineOptionReceiver);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so normal key handling continues.
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home was enabled as Up in onCreate; here it just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Passing true makes the switch match the stored setting exactly, picking up changes made
        // while the screen was hidden.
        if (!suppressSwitchUpdate) {
            updateSwitchState(FmmSettingUtil.isElveVioEnabled(appContext));
        }
    }

    /**
     * Takes the text before the first dot and accepts it only if it is one character that parses
     * to a non-negative int: "4.1" gives 4, "10.0" gives 0 because "10" has two characters, and
     * "x.1" throws NumberFormatException inside the try and also gives 0. A null or empty version
     * returns 0 without parsing.
     */
    private int getOneUiVersion() {
        int oneUiVersion = 0;
        String platformVersion = AndroidUtil.getPlatformVersion();
        if (!TextUtils.isEmpty(platformVersion)) {
            try {
                String[] versions = platformVersion.split("\\.");
                if (versions[0].length() == 1 && Integer.parseInt(versions[0]) >= 0) {
                    oneUiVersion = Integer.parseInt(versions[0]);
                    AndroidUtil.log.debug("OneUI version : " + versions[0]);
                }
            } catch (Exception e) {
                AndroidUtil.log.logException(e);
            }
        }
        return oneUiVersion;
    }

    /**
     * Centers rootLayout with equal left and right margins of (1 - scale) / 2 of the screen width:
     * a width of 1080 pixels with scale 0.5 gives 0.25 × 1080 = 270 pixels per side, and scale 1.0
     * gives none. The int cast truncates the float result, and rootLayout must already be set by
     * onCreate.
     */
    public final void updateLayoutMargins() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int desiredWidth = metrics.widthPixels;
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        float scale = FmmSettingUtil.getScreenScaleFactor(this);
        int margin = (int) (((1.0f - scale) / 2.0f) * desiredWidth);
        lp.setMargins(margin, 0, margin, 0);
        rootLayout.setLayoutParams(lp);
    }

    /**
     * When offlineHelper reports UTA enabled, nothing is changed yet: the sheet asks for
     * confirmation, and its turn-off, cancel and dismiss listeners take over. Otherwise, with a
     * network, community finding is stored as false and the result receiver registered before
     * registration is requested; registration is requested even without a network, and its
     * exceptions are only logged.
     */
    public final void toggleElveVio() {
        Context context = this.appContext;
        boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            // The switch is disabled only when a network is available, so an offline tap leaves it
            // usable.
            this.switchBar.setEnabled(false);
        }
        if (this.offlineHelper.isUtaEnabled()) {
            SheetDialogBuilder sheetDialogBuilder = new SheetDialogBuilder(this);
            AlertParams alertParams = (AlertParams) sheetDialogBuilder.owner;
            alertParams.title = alertParams.context.getText(R.string.offline_finding_turn_off_title);
            String messageFormat = getString(R.string.offline_finding_turn_off_message);
            Object[] formatArgs = new Object[]{getString(R.string.offline_finding_title)};
            // The message format gets the screen title as its only argument.
            alertParams.message = String.format(messageFormat, formatArgs);
            MainDialogClickListener turnOffListener = new MainDialogClickListener(this, 2);
            sheetDialogBuilder.setPositiveButton(R.string.offline_finding_turn_off, turnOffListener);
            MainDialogClickListener cancelListener = new MainDialogClickListener(this, 3);
            sheetDialogBuilder.setNegativeButton(R.string.common_cancel_button, cancelListener);
            MainDialogCancelListener cancelDialogListener = new MainDialogCancelListener(this, 1);
            alertParams.onCancelListener = cancelDialogListener;
            AppDialog dialog = sheetDialogBuilder.create();
            dialog.applyDialogStyle();
            dialog.show();
        } else {
            if (isNetworkAvailable) {
                FmmSettingUtil.setCommunityFinding(this.appContext, false);
                registerOptionReceiver();
            }
            try {
                AppLauncher.requestDeviceRegistration(this.appContext, false);
            } catch (Exception e) {
                this.logger.logException(e);
            }
        }
        // The argument is inverted here: with a network the switch is shown off whatever the
        // setting, and without one it shows the stored setting.
        updateSwitchState(!isNetworkAvailable);
    }

    /**
     * With an account, device-info value 10 decides: "Y" launches the app and sends analytics (10,
     * 1), and anything else starts the agreement request through activityResultLauncher. Without
     * an account, user_confirmed or of_prop_dvc_sa_confirm_pw being "Y" leads to device
     * registration and analytics (10, 2); when neither is, the add-account screen opens with
     * request code 1004. Any exception is logged and skips the final switch update.
     */
    public final void handleSwitchClick() {
        try {
            boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable(appContext);
            if (isNetworkAvailable) {
                switchBar.setEnabled(false);
            }
            if (DeviceUtil.hasSamsungAccount(appContext)) {
                String isDvceSaConfirmPw =
                        FmmDeviceInfo.getInstance()
                                .getValue(
                                        getApplicationContext(), 10);
                if (!TextUtils.isEmpty(isDvceSaConfirmPw) && isDvceSaConfirmPw.equals("Y")) {
                    AppLauncher.launchApp(appContext, "fmm");
                    AnalyticsUtil.sendSettingAnalyticsDataWithMap(10, 1, AnalyticsUtil.createOfflineOptionMap("Originaltap"));
                } else {
                    SettingPreferenceUtil.requestElveVioAgreement(
                            appContext,
                            activityResultLauncher,
                            2);
                }
            } else {
                String isDvceSaConfirmPw =
                        PrefUtil.getString(appContext, "of_prop_dvc_sa_confirm_pw", false);
                if (!PrefUtil.getString(appContext, "user_confirmed", false).equals("Y")
                        && (TextUtils.isEmpty(isDvceSaConfirmPw) || !isDvceSaConfirmPw.equals("Y"))) {
                    AccountRequestUtil.startAddAccountForResult(
                            this, 1004);
                } else {
                    registerOptionReceiver();
                    AppLauncher.requestDeviceRegistration(appContext, false);
                    AnalyticsUtil.sendSettingAnalyticsDataWithMap(10, 2, AnalyticsUtil.createOfflineOptionMap("Originaltap"));
                }
            }
            // Unlike toggleElveVio, this call shows the stored setting only when a network
            // is available.
            updateSwitchState(isNetworkAvailable);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Synchronized so the null check and creation of the shared receiver happen together. Each
     * call registers that same receiver again for the two result actions, as not exported on SDK
     * 31 and above.
     */
    public final synchronized void registerOptionReceiver() {
        logger.debug("registerOfflineOptionReceiver");
        if (offlineOptionReceiver == null) {
            offlineOptionReceiver = new MainActivityReceiver(this, 0);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.fme.FME_DVCE_REG_RESULT");
        intentFilter.addAction("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
        if (Build.VERSION.SDK_INT >= 31) {
            appContext.registerReceiver(offlineOptionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(offlineOptionReceiver, intentFilter);
        }
    }

    /**
     * The argument only gates the stored value: true shows FmmSettingUtil.isElveVioEnabled as it
     * is, and false always unchecks the switch.
     */
    public final void updateSwitchState(boolean isNetworkAvailable) {
        boolean checked = isNetworkAvailable && FmmSettingUtil.isElveVioEnabled(appContext);
        switchBar.setChecked(checked);
    }

}
