/*
 * Builds a developer settings screen whose views are first filled from stored preference strings,
 * and whose edits are then handled by small shared listener classes. onCreate binds every view,
 * restores each switch, radio group and text field from its stored value (falling back to fixed
 * defaults when empty), and attaches listeners identified by integer codes. The server,
 * lost-interval and expire choices are held twice, as a current and a saved index, both starting
 * at the restored radio id. The setup ends by calling showPasswordDialog, which either returns at
 * once or shows a non-cancelable password sheet.
 */
package com.samsung.android.fme.test;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import account.AccountManager2;
import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.settings.elvevio.DatabaseExporter;
import ui.AppDialog;
import app.dialog.DialogParams;
import app.dm.DomainUtil;
import findmy.ble.ServerUrls;
import app.sheet.SheetDialogBuilder;

import app.config.listeners.ActionClickListener;
import app.config.listeners.ConfigRadioListener;
import app.config.listeners.ConfigurationBaseActivity;
import app.config.listeners.ConsumeLongClickListener;
import app.config.listeners.RangeInputFilter;
import app.config.listeners.RefreshLongClickListener;
import app.config.listeners.SaveSettingsDialogListener;
import app.config.listeners.ServiceCodeDialogListener;
import app.config.listeners.SettingToggleListener;

public class FmmConfigurationActivity extends ConfigurationBaseActivity {
    /**
     * Static, so once set it holds for every later instance of this activity in the same process;
     * it is read only in showPasswordDialog, where true skips the password sheet.
     */
    public static boolean passwordBypassed;

    /**
     * Resets the inherited working fields to their empty starting values before onCreate fills
     * them from preferences.
     */
    public FmmConfigurationActivity() {
        logger = new FmmLogger("FmmConfigurationActivity");
        savedQaStore = false;
        scanRate = 0;
        utsThreshold = 0;
        scanTimeValue = "";
        startTimeSet = false;
    }

    /**
     * Binds views, restores their state, then attaches listeners. For most controls the listener
     * is attached only after the stored value is applied, so restoring does not fire it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("Start FmmConfigurationActivity");
        setContentView(R.layout.test);

        // Starting values for the inherited fields, stored as strings. The radio restore further
        // down uses the same literals as its fallbacks.
        serverDomain = "";
        lostIntervalValue = (String.valueOf(1800000));
        expireTimeValue = (String.valueOf(10800000));

        logger.debug("setLayout");
        serverGroup = (RadioGroup) findViewById(R.id.server_radio_group);
        lostIntervalGroup = (RadioGroup) findViewById(R.id.gen_interval_radio_group);
        expireGroup = (RadioGroup) findViewById(R.id.expire_time_radio_group);
        locationMapButton = (Button) findViewById(R.id.open_location_map);
        registerButton = (Button) findViewById(R.id.register_button);
        helperLoggingSwitch = (Switch) findViewById(R.id.helper_log_toggle);
        reminderSwitch = (Switch) findViewById(R.id.server_reminder_toggle);
        locationTestSwitch = (Switch) findViewById(R.id.server_location_test_toggle);
        unknownTagTestButton = (Button) findViewById(R.id.hidden_test);
        mccInput = (EditText) findViewById(R.id.location_mcc_info);
        qaStoreSwitch = (Switch) findViewById(R.id.qa_store_toggle);
        scanSimulationSwitch = (Switch) findViewById(R.id.ooe_simulation_toggle);

        Button hideButton = findViewById(R.id.button_hide);
        // Within this method, ActionClickListener codes 0 to 6 are each given to one control.
        hideButton.setOnClickListener(new ActionClickListener(this, 3));

        // ConfigRadioListener codes 0 to 5 are each given to one group. These three are attached
        // before their saved selections are restored further down, so that restore also passes
        // through these listeners.
        serverGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 0));
        lostIntervalGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 2));
        expireGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 3));
        locationMapButton.setOnClickListener(new ActionClickListener(this, 4));
        registerButton.setOnClickListener(new ActionClickListener(this, 5));
        registerButton.setEnabled(true);
        unknownTagTestButton.setOnClickListener(new ActionClickListener(this, 6));

        pluginSwitch = findViewById(R.id.plugin_toggle);
        ignore_online_data_Check = findViewById(R.id.use_online);
        shortCoolTimeCheck = findViewById(R.id.building_test);
        googleGeofenceCheck = findViewById(R.id.using_geofencing);
        utaGeofenceRadiusInput = findViewById(R.id.geofencing_radius);
        // Both numeric fields get a RangeInputFilter, built from the string limit passed here, so
        // typed input is checked against it.
        utaGeofenceRadiusInput.setFilters(new InputFilter[]{new RangeInputFilter("10000")});
        findingCountInput = findViewById(R.id.inputCount);
        findingCountInput.setFilters(new InputFilter[]{new RangeInputFilter("100")});
        scanRateGroup = findViewById(R.id.scan_rate_group);
        scanTimeGroup = findViewById(R.id.scan_time_group);
        scanStartButton = findViewById(R.id.start_scanning);
        scanStopButton = findViewById(R.id.stop_scanning);
        locationTestButton = findViewById(R.id.location_test);
        helperMonitorButton = findViewById(R.id.data_monitor);
        rssiFilterSwitch = findViewById(R.id.use_uts);
        summaryText = findViewById(R.id.level_summary);
        utsLevelGroup = findViewById(R.id.uts_level_group);
        offlineTestSwitch = findViewById(R.id.cmd_test_toggle);
        debugSwitch = findViewById(R.id.cool_time_skip);

        pluginSwitch.setChecked(UnknownTagDbHandler.getInstance(getApplicationContext()).isUtaEnabled());
        ignore_online_data_Check.setChecked(TextUtils.equals(PrefUtil.getString(this, "uta_developer_notification", false), "Y"));
        googleGeofenceCheck.setChecked(TextUtils.equals(PrefUtil.getString(this, "uta_accelerator_sensor", false), "Y"));
        // Each of these checks is on only when the stored string is exactly "Y"; empty or any
        // other value leaves it off.
        offlineTestSwitch.setChecked(TextUtils.equals(PrefUtil.getString(this, "uta_uts_ignore_online_data", false), "Y"));
        debugSwitch.setChecked(TextUtils.equals(PrefUtil.getString(this, "uta_short_cool_time", false), "Y"));
        // Below API 30 this check is hidden and gets no listener, so SettingToggleListener code 3
        // is attached only on API 30 and up.
        if (Build.VERSION.SDK_INT < 30) {
            shortCoolTimeCheck.setVisibility(View.GONE);
        } else {
            shortCoolTimeCheck.setVisibility(View.VISIBLE);
            shortCoolTimeCheck.setChecked(TextUtils.equals(PrefUtil.getString(this, "uta_google_geofence", false), "Y"));
            shortCoolTimeCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 3));
        }
        // An empty stored value shows a fixed default ("500" for the radius, "3" for the count);
        // otherwise the stored text is shown unchanged.
        utaGeofenceRadiusInput.setText(TextUtils.isEmpty(PrefUtil.getString(this, "uta_geofence_radius", false)) ? "500" : PrefUtil.getString(this, "uta_geofence_radius", false));
        findingCountInput.setText(TextUtils.isEmpty(PrefUtil.getString(this, "uta_finding_count", false)) ? "3" : PrefUtil.getString(this, "uta_finding_count", false));
        // SettingToggleListener codes 0 to 5 are each attached once in this method.
        ignore_online_data_Check.setOnCheckedChangeListener(new SettingToggleListener(this, 4));
        googleGeofenceCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 5));
        offlineTestSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 1));
        debugSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 2));
        // Only "10", "20", "50" and "100" select their own button; anything else, including an
        // empty or missing value, selects the 5 button. For example, a stored "20" checks
        // scan_rate_20 and sets scanRate to 20, while a stored "30" checks scan_rate_5 and sets
        // scanRate to 5.
        String rate = PrefUtil.getString(getApplicationContext(), "uta_scan_rate", false);
        RadioButton rateButton = null;
        if (TextUtils.equals(rate, "10")) {
            rateButton = (RadioButton) findViewById(R.id.scan_rate_10);
            scanRate = 10;
        } else if (TextUtils.equals(rate, "20")) {
            rateButton = (RadioButton) findViewById(R.id.scan_rate_20);
            scanRate = 20;
        } else if (TextUtils.equals(rate, "50")) {
            rateButton = (RadioButton) findViewById(R.id.scan_rate_50);
            scanRate = 50;
        } else if (TextUtils.equals(rate, "100")) {
            rateButton = (RadioButton) findViewById(R.id.scan_rate_100);
            scanRate = 100;
        } else {
            rateButton = (RadioButton) findViewById(R.id.scan_rate_5);
            scanRate = 5;
        }
        if (rateButton != null) {
            rateButton.setChecked(true);
        }

        // scanTimeValue keeps the raw stored string even when it matches no button. For example,
        // an empty value checks scan_time_2 but leaves scanTimeValue empty.
        this.scanTimeValue = PrefUtil.getString(getApplicationContext(), "uta_scan_time", false);
        rateButton = TextUtils.equals(this.scanTimeValue, "1")
                ? (RadioButton) findViewById(R.id.scan_time_1)
                : (TextUtils.equals(this.scanTimeValue, "2.5")
                        ? (RadioButton) findViewById(R.id.scan_time_2_5)
                        : (TextUtils.equals(this.scanTimeValue, "3")
                                ? (RadioButton) findViewById(R.id.scan_time_3)
                                : (TextUtils.equals(this.scanTimeValue, "4")
                                        ? (RadioButton) findViewById(R.id.scan_time_4)
                                        : (RadioButton) findViewById(R.id.scan_time_2))));
        if (rateButton != null) {
            rateButton.setChecked(true);
        }
        scanRateGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 4));
        scanTimeGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 5));
        scanStartButton.setOnClickListener(new ActionClickListener(this, 0));
        scanStopButton.setOnClickListener(new ActionClickListener(this, 1));
        locationTestButton.setOnClickListener(new DatabaseExporter(1));
        locationTestButton.setOnLongClickListener(new ConsumeLongClickListener());
        helperMonitorButton.setOnClickListener(new ActionClickListener(this, 2));
        helperMonitorButton.setOnLongClickListener(new RefreshLongClickListener(this));
        rssiFilterSwitch.setChecked(TextUtils.equals(PrefUtil.getString(getApplicationContext(), "uta_rssi_filter", false), "Y"));

        // The level buttons are usable only while the RSSI filter switch is on.
        for (int i = 0; i < utsLevelGroup.getChildCount(); i++) {
            utsLevelGroup.getChildAt(i).setEnabled(rssiFilterSwitch.isChecked());
        }
        rssiFilterSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        // Only the five listed thresholds get a custom summary. Any other stored number checks
        // level_low with an empty summary.
        utsThreshold = PrefUtil.getInt(getApplicationContext(), "uta_rssi_value");
        switch (utsThreshold) {
            case -85:
                summaryText.setText("[Custom Setting] UTS : -85dB , UTA : -85dB");
                utsLevelGroup.check(R.id.level_high);
                break;
            case -80:
                summaryText.setText("[Custom Setting] UTS : -80dB , UTA : -80dB");
                utsLevelGroup.check(R.id.level_medium_heigh);
                break;
            case -75:
                summaryText.setText("[Custom Setting] UTS : -75dB , UTA : -75dB");
                utsLevelGroup.check(R.id.level_medium);
                break;
            case -70:
                summaryText.setText("[Custom Setting] UTS : -70dB , UTA : -70dB");
                utsLevelGroup.check(R.id.level_medium_low);
                break;
            case -65:
                summaryText.setText("[Custom Setting] UTS : -65dB , UTA : -65dB");
                utsLevelGroup.check(R.id.level_low);
                break;
            default:
                summaryText.setText("");
                utsLevelGroup.check(R.id.level_low);
                break;
        }
        // With the filter off, the default summary replaces whatever the threshold switch wrote,
        // even for a known threshold.
        if (!rssiFilterSwitch.isChecked()) {
            summaryText.setText("[Default Setting] UTS : -65dB , UTA : unlimit");
        }
        utsLevelGroup.setOnCheckedChangeListener(new ConfigRadioListener(this, 1));

        geofenceSwitch = findViewById(R.id.geofencing_toggle);
        geofenceRadiusInput = findViewById(R.id.radius_value);
        geofenceRadiusInput.setFilters(new InputFilter[]{new RangeInputFilter("10000")});
        geofenceSwitch.setChecked(TextUtils.equals(PrefUtil.getString(this, "tag_location_geofence", false), "Y"));
        geofenceRadiusInput.setText(TextUtils.isEmpty(PrefUtil.getString(this, "tag_location_geofence_radius", false)) ? "" : PrefUtil.getString(this, "tag_location_geofence_radius", false));

        AccountVO accountInfo = AccountManager2.getInstance(getApplicationContext()).getAccountInfo();
        // The account may be missing, in which case a null server URL is passed. The returned
        // domain is dereferenced directly, so a null result would throw here.
        String domain = DomainUtil.getMgDomain(this, accountInfo != null ? accountInfo.getServerUrl() : null);
        logger.debug("setDefaultValue : " + domain);
        // Each server radio id is matched by both a full URL and a bare host form of the domain.
        int serverId;
        if (domain.equals("https://dev-mg.server.example") || domain.equals("dev-eu-mg.server.example")
                || domain.equals("dev-mg.server.example")) {
            serverId = R.id.server_dev;
        } else if (domain.equals(ServerUrls.devDiveUrl) || domain.equals(ServerUrls.devDiveHost)) {
            serverId = R.id.server_dev_dive;
        } else if (domain.equals("https://dev-us-mg.server.example") || domain.equals("dev-us-mg.server.example")) {
            serverId = R.id.server_dev_us;
        } else if (domain.equals("https://stg-mg.server.example") || domain.equals("stg-eu-mg.server.example")
                || domain.equals("stg-mg.server.example")) {
            serverId = R.id.server_stg;
        } else if (domain.equals("https://stg-us-mg.server.example") || domain.equals("stg-us-mg.server.example")) {
            serverId = R.id.server_stg_us;
        } else if (domain.equals("https://mg.server.example") || domain.equals("https://eu.mg.server.example")
                || domain.equals("eu.mg.server.example") || domain.equals("mg.server.example")) {
            serverId = R.id.server_live;
        } else if (domain.equals(ServerUrls.diveUrl) || domain.equals(ServerUrls.diveHost)) {
            serverId = R.id.server_live_dive;
        } else if (domain.equals("https://us.mg.server.example") || domain.equals("us.mg.server.example")) {
            serverId = R.id.server_live_us;
        } else {
            // An unrecognized domain leaves every server button unchecked, and both index fields
            // become -1.
            serverId = -1;
        }
        if (serverId != -1) {
            ((RadioButton) findViewById(serverId)).setChecked(true);
        }
        this.serverDomainIndex = serverId;
        this.savedServerDomainIndex = serverId;

        // Missing intervals default to "1800000", which, like any value other than "60000" or
        // "15000", selects gen_interval_30.
        String interval = PrefUtil.getString(getApplicationContext(), "of_prop_lost_itv", false);
        interval = TextUtils.isEmpty(interval) ? "1800000" : interval;

        logger.debug("interval : " + interval);
        int intervalId;
        // A switch on a String compares with equals, so interval must be non-null; the empty check
        // above ensures this.
        switch (interval) {
            case "60000":
                intervalId = R.id.gen_interval_1;
                break;
            case "15000":
                intervalId = R.id.gen_interval_15_sec;
                break;
            default:
                intervalId = R.id.gen_interval_30;
                break;
        }
        ((RadioButton) findViewById(intervalId)).setChecked(true);
        lostIntervalIndex = intervalId;
        savedLostIntervalIndex = intervalId;

        // The fallback "10800000" selects expire_time_180. Any stored value outside the three
        // listed cases selects expire_time_180s_5sec_loc.
        String expireTime = PrefUtil.getString(getApplicationContext(), "of_prop_dvc_expire_time", false);
        expireTime = TextUtils.isEmpty(expireTime) ? "10800000" : expireTime;

        int expireId;
        switch (expireTime) {
            case "3600000":
                expireId = R.id.expire_time_30;
                break;
            case "60000":
                expireId = R.id.expire_time_60;
                break;
            case "10800000":
                expireId = R.id.expire_time_180;
                break;
            default:
                expireId = R.id.expire_time_180s_5sec_loc;
                break;
        }
        ((RadioButton) findViewById(expireId)).setChecked(true);
        expireIndex = expireId;
        savedExpireIndex = expireId;

        String logValue = PrefUtil.getString(getApplicationContext(), "helper_logging", false);
        // Logging shows as on for any non-empty value other than exactly "N".
        helperLoggingSwitch.setChecked(!TextUtils.isEmpty(logValue) && !logValue.equals("N"));

        String reminderValue = PrefUtil.getString(getApplicationContext(), "of_prop_dvc_noti_test", false);
        // The reminder and location checks compare "N" case-sensitively, while the scan simulation
        // check below ignores case, so a stored "n" turns only that switch off.
        if (TextUtils.isEmpty(reminderValue) || reminderValue.equals("N")) {
            reminderSwitch.setChecked(false);
        } else {
            reminderSwitch.setChecked(true);
        }
        String locationValue = PrefUtil.getString(getApplicationContext(), "of_prop_dvc_loc_test", false);
        if (TextUtils.isEmpty(locationValue) || locationValue.equals("N")) {
            locationTestSwitch.setChecked(false);
        } else {
            locationTestSwitch.setChecked(true);
        }
        String mcValue = PrefUtil.getString(getApplicationContext(), "offline_scan_test_mode", false);
        if (TextUtils.isEmpty(mcValue) || mcValue.equalsIgnoreCase("N")) {
            scanSimulationSwitch.setChecked(false);
        } else {
            scanSimulationSwitch.setChecked(true);
            // startTimeSet is raised only when simulation is restored as on.
            startTimeSet = true;
        }

        String mccValue = PrefUtil.getString(this, "of_prop_dvc_test_mcc", true);
        mccInput.setText(mccValue);
        // The restored QA store state is kept in savedQaStore as well as shown on the switch.
        savedQaStore = TextUtils.equals(PrefUtil.getString(this, "update_for_QA_store", false), "Y");
        qaStoreSwitch.setChecked(savedQaStore);

        // Called last, so the dialog appears over a screen that is already fully restored.
        showPasswordDialog();
    }

    /**
     * Inflates the password layout into a sheet dialog, or returns before showing anything when a
     * skip condition holds. The EditText from the layout is handed to the OK listener, which reads
     * the entered code.
     */
    public final void showPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password, null);
        SheetDialogBuilder dialogBuilder = new SheetDialogBuilder(this);
        DialogParams params = (DialogParams) dialogBuilder.params;
        params.view = view;

        EditText focusInput = view.findViewById(R.id.input_focus);

        // No password is asked on eng builds, after a bypass, or when not opened from FMM
        try {
            Intent intent = getIntent();
            // A missing intent or extra counts as not opened with fromFMM, which skips the
            // password.
            boolean locationIntent = intent != null && intent.getBooleanExtra("fromFMM", false);

            logger.debug("fromFMM : " + locationIntent + ", eng binary:" + vendor.Sem.isProductDev());
            if (vendor.Sem.isProductDev() || passwordBypassed || !locationIntent) {
                return;
            }
        } catch (Exception ex) {
            // If the check throws, the exception is only logged and the method goes on to show the
            // password dialog.
            logger.logException(ex);
        }

        params.title = "PASSWORD";
        params.message = "input password";
        // Not cancelable, so the sheet closes only through its OK or Cancel buttons.
        params.cancelable = false;
        ServiceCodeDialogListener positiveListener = new ServiceCodeDialogListener(this, focusInput);
        params.positiveButtonText = "OK";
        params.positiveButtonListener = positiveListener;
        // Cancel goes through SaveSettingsDialogListener with code 0, not a plain dismiss.
        dialogBuilder.setNegativeButton("Cancel", new SaveSettingsDialogListener(this, 0));
        AppDialog dialog = dialogBuilder.create();
        // prepare is called on the created dialog before show.
        dialog.prepare();
        dialog.show();
    }
}
