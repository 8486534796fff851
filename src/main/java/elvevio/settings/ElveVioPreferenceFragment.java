/*
 * Builds the settings screen for remote control, reactivation lock, last-location sending and
 * community finding, and turns each switch change into system or secure setting writes, agreement
 * or biometric activities, confirmation dialogs and broadcasts. onCreatePreferences must run
 * first, because it fills the preference fields that the change handlers read. Preferences are
 * hidden with findPreferenceValue and shown again with addPreferenceByKey, so each field keeps its
 * instance while it is off screen. SettingsObserver and SettingsReceiver work on the same fields:
 * they refresh the switches from the settings store and clear communityFindingPending once a
 * community-finding change is confirmed.
 */
package elvevio.settings;

import androidx.activity.result.ActivityResultLauncher;

import android.accounts.AuthenticatorDescription;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import account.AccountUtil;
import app.receiver.ActionRunnable;
import app.dialog.AppAlertDialog;
import biometricprompt.ActionCallback;
import biometricprompt.ActionClickListener;
import biometricprompt.BiometricDialogInfo;
import biometricprompt.BiometricUtil;
import biometricprompt.ClientIdentity;
import app.dialog.DialogCancelHandler;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceFragmentCompat;
import app.settings.SettingPreferenceUtil;
import app.fold.DispatchTask;
import app.sheet.SheetDialogBuilder;

import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fme.settings.SettingPreferenceFragment;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.AppLauncher;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.UserUtil;
import com.samsung.android.fmm.settings.FmmSettingHelpPreference;
import com.samsung.android.fmm.settings.FmmSettingTextLinkPreference;
import com.samsung.android.fmm.settings.FmmSettingsActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioRestrictedPreference;

import java.io.Serializable;
import java.util.Timer;

/**
 * The fragment implements both listener interfaces itself. onCreatePreferences registers it for
 * clicks on the account preference and for value changes on the four switches.
 */
public class ElveVioPreferenceFragment extends PreferenceFragmentCompat
        implements OnPreferenceClickListener, OnPreferenceChangeListener {

    public ActivityResultLauncher accountRequest;
    public Preference samsungAccountPreference;

    public FmmSettingTextLinkPreference textLinkPreference;
    public PreferenceCategory textLinkCategory;


    public SwitchPreferenceCompat remoteControlPreference;

    public SwitchPreferenceCompat reactivationLockPreference;

    public ActivityResultLauncher remoteControlRequest;

    public ActivityResultLauncher lastLocationRequest;

    public SwitchPreferenceCompat lastLocationPreference;

    public AuthenticatorDescription accountDescription;

    public ActivityResultLauncher lastLocationLauncher;

    public ActivityResultLauncher remoteOffLauncher;

    public ElveVioRestrictedPreference communityFindingPreference;
    public ActivityResultLauncher communityFindingRequest;
    public ActivityResultLauncher communityFindingLauncher;
    public final FmmLogger log = new FmmLogger("SettingPreferenceFragment");
	
	/**
	 * While this is false, onCreatePreferences removes the reactivation lock preference from the
	 * freshly inflated screen.
	 */
	public boolean screenInitialized = false;
    public Context context;
    /**
     * Dialog
     */
    public AppAlertDialog dialog = null;

    /**
     * Preferences
     */
    public FmmSettingHelpPreference helpPreference;
    /**
     * Set while a community-finding change is in flight. The switch stays disabled, and
     * enableMenuItems skips it, until SettingsObserver's default kind, SettingsReceiver's kind 0
     * or the biometric-verify branch of onCommunityFindingChanged clears the flag.
     */
    public boolean communityFindingPending = false;
    /**
     * Set to true by every call to requestLastLocationAgreement.
     */
    public boolean lastLocationAgreementRequested = false;

    /**
     * While false, disableRemoteControl only launches the remote-off activity and returns before
     * changing any setting.
     */
    public boolean remoteOffHandled = false;

    // for recording the preference key requested by the launching intent
    public String pendingPreferenceKey = "init";

    public Context fragmentContext;

    public ActivityResultLauncher accountInfoLauncher;

    /**
     * Created lazily on the first BLE retry in startBleStandAloneMode and reused for later
     * retries.
     */
    private Timer bleStatusTimer;

    /**
     * Removes, rather than reads, the first preference whose key matches. It searches depth-first
     * through nested groups and returns the result of removePreference, or false when nothing
     * matches. For example, a key inside a category is found by the recursive call and removed
     * from that category, not from the top group.
     */
    public static boolean findPreferenceValue(PreferenceGroup group, String key) {
        for (int i = 0, n = group.getPreferenceCount(); i < n; i++) {
            Preference v = group.getPreference(i);
            // TextUtils.equals treats two nulls as equal, so a preference without a key only
            // matches a null key.
            if(TextUtils.equals(v.getKey(), key)) {
                return group.removePreference(v);
            }
            // The recursion returns true only when the nested removal succeeded; otherwise the
            // loop moves on to the next sibling.
            if (v instanceof PreferenceGroup && findPreferenceValue((PreferenceGroup) v, key))
                return true;
        }
        return false;
    }

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
        // Inflates the XML, then looks up each preference by key. Each cast requires the key to
        // map to that exact type in the XML, or the lookup throws.
        setPreferencesFromResource(2132017152, rootKey);

        samsungAccountPreference = (Preference) findPreference("samsung_account");
		textLinkPreference = (FmmSettingTextLinkPreference) findPreference("fmm_setting_text_link");
        textLinkCategory = (PreferenceCategory) findPreference("fmm_setting_text_link_category");
		remoteControlPreference = (SwitchPreferenceCompat) findPreference("remote_control");
        reactivationLockPreference = (SwitchPreferenceCompat) findPreference("reactivation_lock");
        lastLocationPreference = (SwitchPreferenceCompat) findPreference("send_last_location");
        communityFindingPreference = (ElveVioRestrictedPreference) findPreference("community_finding");
		helpPreference = (FmmSettingHelpPreference) findPreference("fmm_setting_help");
        // On tablets the last-location summary is cleared and the remote-control title and summary
        // are replaced with different strings.
        if(DeviceUtil.isTabletDevice()) {
            lastLocationPreference.setSummary("");
            remoteControlPreference.setTitle(remoteControlPreference.getContext().getString(2131821007));
            remoteControlPreference.setSummary(remoteControlPreference.getContext().getString(2131821006));
        }

        samsungAccountPreference.setOnPreferenceClickListener(this);
        remoteControlPreference.setOnPreferenceChangeListener(this);
        reactivationLockPreference.setOnPreferenceChangeListener(this);
        lastLocationPreference.setOnPreferenceChangeListener(this);
        communityFindingPreference.setOnPreferenceChangeListener(this);
		// A fresh screen starts without the reactivation lock. enableMenuItems adds it back only
		// when the device supports it and the user is not a guest.
		if(!screenInitialized) {
			findPreferenceValue(getPreferenceScreen(), "reactivation_lock");
		}
    }

    /**
     * Synchronized on the fragment. It switches stand-alone BLE mode on, then shows or hides
     * community finding based on MCC support if BLE is already enabled. Otherwise it schedules a
     * retry instead.
     */
    public final synchronized void startBleStandAloneMode() {
        try {
            // getDefaultAdapter returns null on hardware without Bluetooth, so nothing is changed
            // there.
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                log.debug("BluetoothAdapter is null, skip");
                return;
            }
            log.debug("Start stand alone mode and monitor ble status");
            vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
            if (vendor.Sem.isBleEnabled(BluetoothAdapter.getDefaultAdapter())) {
                log.info("Ble enabled. Check multi advertise : " + DeviceUtil.isMultiAdvertiseSupported(this.context));
                if (AccountUtil.isElveVioSupported(this.context, AccountUtil.getMcc(this.context))) {
                    addPreferenceByKey(getPreferenceScreen(), "community_finding");
                }
                else {
                    findPreferenceValue(getPreferenceScreen(), "community_finding");
                }
            }
            else {
                if (bleStatusTimer == null) {
                    bleStatusTimer = new Timer();
                }
                // Retries through a DispatchTask after 5000 ms on the shared timer. Each call
                // while BLE is off queues another one-shot task.
                bleStatusTimer.schedule(new DispatchTask(7, (SettingPreferenceFragment) this), 5000L);
            }
        }
        catch (Exception e) {
            log.logException(e);
        }
    }
	
	@Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Uses the same monitor as startBleStandAloneMode. The nested synchronized blocks in
        // onReactivationLockChanged re-enter it while it is held here.
        synchronized (this) {
            if (getActivity() == null) {
                log.logError("getActivity() is null");
                // With no activity, the change is accepted as-is and none of the handlers run.
                return true;
            }
            // Every registered preference is expected to deliver a Boolean. Any other type would
            // throw before the try block.
            boolean changedValue = (Boolean) newValue;
            log.debug("onPreferenceChange : " + changedValue);

            try {
                // Remote control falls through to return false, so the framework does not store
                // the value. onRemoteControlChanged sets the switch itself once an account exists.
                if (preference.equals(remoteControlPreference)) {
                    onRemoteControlChanged(changedValue);
                } else if (preference.equals(reactivationLockPreference)) {
                    onReactivationLockChanged(changedValue);
                    return true;
                } else if (preference.equals(lastLocationPreference)) {
                    onLastLocationChanged(changedValue);
                    return true;
                } else if (preference.equals(communityFindingPreference)) {
                    // The community-finding handler decides whether the framework applies the new
                    // value.
                    return onCommunityFindingChanged(changedValue);
                }
            } catch (Exception e) {
                log.logException(e);
            }
            // Also reached after an exception in a handler, which rejects the change.
            return false;
        }
    }

    /**
     * Turning remote control on takes effect at once: the setting is written, the menu is enabled
     * and a package-local broadcast is sent. Turning it off goes through biometric checks first
     * when they are mandatory.
     */
    public final void onRemoteControlChanged(boolean newValue) {
        try {
            // Without an account, only the add-account flow starts, and the switch keeps its
            // previous value.
            if (!DeviceUtil.hasSamsungAccount(this.context)) {
                log.debug("Request account info");
                AccountRequestUtil.requestAddAccount(getActivity().getApplicationContext(), accountInfoLauncher);
            } else {
                if (remoteControlPreference != null) {
                    remoteControlPreference.setChecked(newValue);
                }
                if (newValue) {
                    // Writes 1 to the remote_control system setting before enabling the other menu
                    // items that depend on it.
                    DeviceUtil.setSystemSetting(1, this.context, "remote_control");
                    updateMenuEnabled(true);
                    Intent intent = new Intent("android.settings.remotecontrol_on");
                    intent.setPackage(this.context.getPackageName());
                    this.context.sendBroadcast(intent);
                } else {
                    if (BiometricUtil.isBiometricMandatory(this.context)) {
                        if (BiometricUtil.isBiometricAvailable(this.context)) {
                            // Starts verification and puts the switch back on, so it does not read
                            // as off while verification runs.
                            BiometricUtil.verifyBiometric(getActivity());
                            remoteControlPreference.setChecked(true);
                        } else {
                            log.info("Biometric mandatory mode, show biometric prompt dialog.");
                            // Builds the prompt description. ClientIdentity carries an
                            // ActionCallback with its own title and message, and
                            // BiometricDialogInfo adds the settings action string and the dialog
                            // texts.
                            ClientIdentity clientIdentity = new ClientIdentity(3);
                            ActionCallback actionCallback = new ActionCallback(1);
                            actionCallback.titleResId = 2131820740;
                            actionCallback.messageResId = 2131820739;
                            clientIdentity.actionCallback = actionCallback;
                            BiometricDialogInfo dialogInfo = new BiometricDialogInfo();
                            dialogInfo.action = "com.samsung.settings.FIND_MY_MOBILE";
                            dialogInfo.titleResId = 2131820743;
                            dialogInfo.messageResId = 2131820742;
                            dialogInfo.buttonResId = 2131820741;
                            clientIdentity.dialogInfo = dialogInfo;
                            BiometricUtil.showBiometricDialog(getActivity(), clientIdentity);
                        }
                    } else {
                        log.info("Biometric not mandatory mode, turn off offline finding directly.");
                        disableRemoteControl();
                    }
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Returns true to let the framework apply the new value. It returns false only in the
     * biometric-verify branch, which has already restored the switch.
     */
    public final boolean onCommunityFindingChanged(boolean newValue) {
        log.debug("Community Finding Option : " + newValue);
        // The switch is locked and marked pending before any agreement, prompt or dialog starts.
        // Every branch except biometric-verify leaves it that way until a result arrives.
        communityFindingPreference.setEnabled(false);
        communityFindingPending = true;
        if (newValue) {
            // With location mode off, the agreement dialog is requested through
            // communityFindingRequest with code 1012. Otherwise the agreement screen is launched
            // directly.
            if (FmmSettingUtil.isLocationModeOff(this.context)) {
                SettingPreferenceUtil.requestAgreementDialog(this.communityFindingRequest, 1012);
            } else {
                SettingPreferenceUtil.requestElveVioAgreement(this.context.getApplicationContext(), this.communityFindingLauncher, 1);
            }
        } else if (BiometricUtil.isBiometricMandatory(this.context)) {
            if (BiometricUtil.isBiometricAvailable(this.context)) {
                // Verification is started, and the pending state and enabled switch are restored
                // right away.
                BiometricUtil.verifyBiometric(getActivity());
                communityFindingPreference.setChecked(true);
                communityFindingPreference.setEnabled(true);
                communityFindingPending = false;
                return false;
            } else {
                log.info("Biometric mandatory mode, show biometric prompt dialog.");
                BiometricUtil.showBiometricPrompt(this.context, getString(2131821223), getString(2131820724), getString(2131821020), new ActionClickListener(2, this));
            }
        } else {
            log.info("Biometric not mandatory mode, turn off offline finding directly.");
            // Without mandatory biometrics, turning off goes straight to the confirmation check.
            confirmElveVioOff();
        }
        return true;
    }

    /**
     * The switch is updated first, then a confirmation dialog is shown whose texts and button
     * codes depend on the direction.
     */
    public final void onReactivationLockChanged(boolean newValue) {
        if (reactivationLockPreference != null) {
            reactivationLockPreference.setChecked(newValue);
        }
        if (newValue) {
            synchronized (this) {
                // Only one dialog is kept in the field, so any open one is dismissed before it is
                // replaced.
                if (this.dialog != null) {
                    this.dialog.dismiss();
                    this.dialog = null;
                }
                if (getActivity() == null) {
                    log.logError("getActivity() is null");
                } else {
                    SheetDialogBuilder builder = new SheetDialogBuilder(getActivity());
                    builder.setTitle(2131820849);
                    builder.setMessage(2131820848);
                    // Each button gets its own BleStackHandler code. This dialog uses 4 and 5, the
                    // turn-off dialog uses 2 and 3, and confirmElveVioOff uses 0 and 1.
                    builder.setPositiveButton(2131820791, new BleStackHandler(this, 4));
                    builder.setNegativeButton(2131820724, new BleStackHandler(this, 5));
                    // Both dialogs share the same kind of dismiss listener, built around this
                    // fragment.
                    builder.getAlertParams().onDismissListener = new ActivityResultCallback(this);
                    this.dialog = builder.create();
                    this.dialog.prepare();
                    this.dialog.show();
                }
            }
        } else {
            synchronized (this) {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                    this.dialog = null;
                }
                if (getActivity() == null) {
                    log.logError("getActivity() is null");
                } else {
                    SheetDialogBuilder builder = new SheetDialogBuilder(getActivity());
                    builder.setTitle(2131820792);
                    builder.setMessage(2131820793);
                    builder.setPositiveButton(2131820791, new BleStackHandler(this, 2));
                    builder.setNegativeButton(2131820724, new BleStackHandler(this, 3));
                    builder.getAlertParams().onDismissListener = new ActivityResultCallback(this);
                    this.dialog = builder.create();
                    this.dialog.prepare();
                    this.dialog.show();
                }
            }
        }
        // Reports 1 for on and 2 for off as soon as the dialog is shown, before the user answers
        // it.
        AnalyticsUtil.sendSettingAnalyticsData(9, newValue ? 1 : 2);
    }

    @Override // Preference.OnPreferenceClickListener
	public final boolean onPreferenceClick(Preference preference) {
        log.debug("onPreferenceClick : " + preference.getClass().getSimpleName() + " , " + preference.getKey());
        if(preference.equals(samsungAccountPreference)) {
            AnalyticsUtil.sendSettingAnalyticsData(3, 3);
            // Starts the add-account flow. Returning false leaves the click to the framework's
            // default handling.
            AccountRequestUtil.requestAddAccount(context.getApplicationContext(), accountInfoLauncher);
        }
        return false;
    }

    /**
     * The switch is set first. Turning on with location mode off asks for the location agreement
     * through code 1011 before the last-location agreement. All other cases launch the agreement
     * directly.
     */
    public final void onLastLocationChanged(boolean newValue) {
        if (lastLocationPreference != null) {
            lastLocationPreference.setChecked(newValue);
        }
        if (newValue) {
            if (!FmmSettingUtil.isLocationModeOff(this.context)) {
                requestLastLocationAgreement(true);
            } else {
                SettingPreferenceUtil.requestAgreementDialog(this.lastLocationRequest, 1011);
            }
        } else {
            requestLastLocationAgreement(false);
        }
        // Reports 1 for on and 2 for off, independent of the agreement outcome.
        AnalyticsUtil.sendSettingAnalyticsData(6, newValue ? 1 : 2);
    }

    /**
     * While remoteOffHandled is false, this only launches the remote-control activity and returns,
     * whether or not the launch throws. The settings below change only once the flag is true.
     */
    public final void disableRemoteControl() {
        if (!this.remoteOffHandled) {
            try {
                try {
                    this.remoteOffLauncher.launch(AccountRequestUtil.createRemoteControlsIntent());
                } catch (Exception e) {
                    AccountRequestUtil.LOG.logException(e);
                }
                return;
            } catch (ActivityNotFoundException e) {
                log.logException(e);
            }
        }
        // Writes 0 to remote_control and broadcasts the off action to this package only. It then
        // asks for the wearable offline setting to be reset.
        DeviceUtil.setSystemSetting(0, this.context, "remote_control");
        Intent intent = new Intent("android.settings.remotecontrol_off");
        intent.setPackage(this.context.getPackageName());
        this.context.sendBroadcast(intent);
        SettingPreferenceUtil.requestResetWearableOfflineSetting(getContext());
        // If community finding is on, it is turned off as well, including both secure settings, so
        // it cannot stay active without remote control.
        if (FmmSettingUtil.isElveVioEnabled(this.context)) {
            AppLauncher.setEnabled(this.context, false);
            AnalyticsUtil.sendSettingAnalyticsDataWithMap(8, 2, AnalyticsUtil.createOfflineOptionMap("Originaltap"));
            communityFindingPreference.setChecked(false);
            DeviceUtil.setSecureSetting(0, this.context, "fmm_community_finding");
            DeviceUtil.setSecureSetting(0, this.context, "offline_finding_e2e");
        }
        // Sends the last-location switch state as false and disables the menu items that depend on
        // remote control.
        requestLastLocationAgreement(false);
        updateMenuEnabled(false);
    }

    public final void confirmElveVioOff() {
        // When UnknownTagDbHandler reports isUtaEnabled, the user must confirm in a dialog.
        // Otherwise community finding is turned off directly.
        if (UnknownTagDbHandler.getInstance(this.context).isUtaEnabled()) {
            log.debug("requestConfirmElveVioOff");
            SheetDialogBuilder builder = new SheetDialogBuilder(getActivity());
            builder.setTitle(2131820956);
            // The message is a format string filled with a second string resource.
            builder.setMessage(String.format(getString(2131820957), getString(2131820788)));
            builder.setPositiveButton(2131820955, new BleStackHandler(this, 0));
            builder.setNegativeButton(2131820847, new BleStackHandler(this, 1));
            // Cancelling the dialog goes to a DialogCancelHandler built for this fragment.
            builder.setOnCancelListener(new DialogCancelHandler(1, this));
            // This dialog is local and never stored in the dialog field, so
            // onReactivationLockChanged cannot dismiss it.
            AppAlertDialog dialog = builder.create();
            dialog.prepare();
            dialog.show();
            return;
        }
        AppLauncher.setEnabled(this.context, false);
        communityFindingPreference.setChecked(false);
        AnalyticsUtil.sendSettingAnalyticsDataWithMap(8, 2, AnalyticsUtil.createOfflineOptionMap("Originaltap"));
    }

    public final void refreshReactivationLock() {
        // Only the value 1 counts as checked. A missing setting reads as 0 and a value of 2 reads
        // as unchecked, while SettingsObserver's kind 1 treats any nonzero value as checked.
        reactivationLockPreference.setChecked(Settings.System.getInt(this.context.getContentResolver(), "lock_my_mobile", 0) == 1);
    }

    public final void disableMenuItems() {
        try {
            if (remoteControlPreference != null) {
                // Remote control is unchecked but not disabled, so the user can still turn it back
                // on.
                remoteControlPreference.setChecked(false);
            }
            if (reactivationLockPreference != null) {
                reactivationLockPreference.setEnabled(false);
            }
            if (lastLocationPreference != null) {
                lastLocationPreference.setEnabled(false);
            }
            if (communityFindingPreference != null) {
                communityFindingPreference.setEnabled(false);
            }
            if (samsungAccountPreference != null && samsungAccountPreference.getIcon() != null) {
                // An alpha of 102 out of 255 draws the account icon at about 40% opacity to show
                // the disabled state.
                samsungAccountPreference.getIcon().setAlpha(102);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }
    /**
     * Request the dialog of last location agreement popup
     *
     * @param enable true if enable is checked
     */
    public final void requestLastLocationAgreement(boolean enable) {
        // The flag is raised before the launch, so it stays set even if the launch throws.
        this.lastLocationAgreementRequested = true;
        ActivityResultLauncher launcher = this.lastLocationLauncher;
        FmmLogger settingLog = SettingPreferenceUtil.LOG;
        settingLog.debug("requestFmmLastLocationAgreement : " + enable);
        try {
            Intent intent = new Intent();
            intent.putExtra("switch_state", enable);
            // An explicit component is used, so the request goes to that agreement activity only.
            // The switch state travels as the switch_state extra.
            intent.setClassName("com.samsung.android.fmm", "com.sec.dsm.system.FMMAgreement");
            launcher.launch(intent);
        } catch (Exception e) {
            settingLog.logException(e);
        }
    }

    public final void processInitialPreferenceKey() {
        FmmSettingsActivity activity = (FmmSettingsActivity) getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();

            // "init" means no key has been handled yet. Once it changes, later calls do nothing.
            if (intent != null && TextUtils.equals(pendingPreferenceKey, "init")) {
                String preferenceKey = intent.getStringExtra(":settings:fragment_args_key");
                String preferenceActivity = intent.getStringExtra(":settings:show_fragment");

                log.debug("preferenceKey : " + preferenceKey + ", ActivityName : " + preferenceActivity);

                pendingPreferenceKey = preferenceKey;
                // The deep-link key is handed to an ActionRunnable after 600 ms on the main
                // looper.
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable((SettingPreferenceFragment) this, 8, preferenceKey), 600L);

                // Cleared right after posting, so while nothing resets it to "init", the runnable
                // is posted at most once per fragment.
                pendingPreferenceKey = "";
            }
        }
    }

    /**
     * Both paths swallow exceptions, so a failed refresh leaves the screen partly updated rather
     * than crashing.
     */
    public final void updateMenuEnabled(boolean enabled) {
        try {
            log.debug("updateSettingMenuEnabled : " + enabled);
            if (enabled) {
                enableMenuItems();
            } else {
                disableMenuItems();
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public final void enableMenuItems() {
        try {
            if (remoteControlPreference != null) {
                // Remote control mirrors the system setting, where any nonzero value counts as on.
                remoteControlPreference.setChecked(Settings.System.getInt(this.context.getContentResolver(), "remote_control", 0) != 0);
            }
            if (reactivationLockPreference != null) {
                reactivationLockPreference.setEnabled(true);
                // The reactivation lock is re-enabled for every user, but it is only added back to
                // the screen when supported and not for guests.
                if (DeviceUtil.isReactivationLockSupported(this.context) && !UserUtil.isGuestUser()) {
                    addPreferenceByKey(getPreferenceScreen(), "reactivation_lock");
                }
            }
            if (lastLocationPreference != null) {
                lastLocationPreference.setEnabled(true);
                addPreferenceByKey(getPreferenceScreen(), "send_last_location");
            }
            if (samsungAccountPreference != null) {
                samsungAccountPreference.setEnabled(true);
            }
            // A pending community-finding change keeps its switch disabled. Otherwise the switch
            // is enabled and shown only when the MCC is supported.
            if (communityFindingPreference != null && !communityFindingPending) {
                communityFindingPreference.setEnabled(true);
                if (AccountUtil.isElveVioSupported(this.context, AccountUtil.getMcc(this.context))) {
                    addPreferenceByKey(getPreferenceScreen(), "community_finding");
                }
            }
            if (samsungAccountPreference != null && samsungAccountPreference.getIcon() != null) {
                // Restores the full alpha of 255 that disableMenuItems lowered to 102.
                samsungAccountPreference.getIcon().setAlpha(255);
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Re-attaches the instance held in the field for a known key. The text link key adds both the
     * link preference and its category.
     */
    public final void addPreferenceByKey(PreferenceGroup preferenceScreen, String key) {
        switch (key) {
            case "fmm_setting_text_link":
                preferenceScreen.addPreference(textLinkPreference);
                preferenceScreen.addPreference(textLinkCategory);
                return;
            case "reactivation_lock":
                preferenceScreen.addPreference(reactivationLockPreference);
                return;
            case "send_last_location":
                preferenceScreen.addPreference(lastLocationPreference);
                return;
            case "community_finding":
                preferenceScreen.addPreference(communityFindingPreference);
                return;
            case "fmm_setting_help":
                preferenceScreen.addPreference(helpPreference);
                return;
            // Unknown keys add nothing.
            default:
        }
    }
}
