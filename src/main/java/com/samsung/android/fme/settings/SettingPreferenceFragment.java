/*
 * Mirrors the system and secure settings remote_control, lock_my_mobile, send_last_location and
 * fmm_community_finding into switch preferences, and shows the signed-in account on a settings
 * screen. onCreate must run first, because it stores the application context, registers the
 * activity-result launchers and two broadcast receivers, syncs lock_my_mobile with the
 * reactivation service, and resolves the account app's package context. onResume uses that state
 * to refresh the account row, switches and help links, and to decide the community_finding row
 * from cached or fetched MCC data. It also registers four content observers. onDestroy unregisters
 * the receivers and observers and clears the context, holding the fragment lock that the other
 * lifecycle methods also take.
 */
package com.samsung.android.fme.settings;

import app.settings.about.ActivityResultHandler;

import account.AccountManager2;
import account.AccountUtil;

import androidx.activity.result.contract.ActivityResultContracts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.AccountRequestUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.UserUtil;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import app.dm.DomainUtil;

import elvevio.settings.ElveVioPreferenceFragment;
import elvevio.settings.SettingsObserver;
import elvevio.settings.SettingsReceiver;

public class SettingPreferenceFragment extends ElveVioPreferenceFragment {

    /**
     * Guards onResume so the four content observers are registered once;
     * unregisterContentObservers skips its work unless this is true.
     */
    public boolean observersRegistered;
    public final SettingsReceiver offlineOptionReceiver;
    public final SettingsObserver remoteControlObserver;
    public final SettingsObserver lockMyMobileObserver;
    public final SettingsObserver sendLastLocationObserver;
    public final SettingsObserver communityFindingObserver;
    public final SettingsReceiver bleStatusReceiver;
    public ActivityResultLauncher accessTokenLauncher;
    public ActivityResultLauncher confirmPasswordLauncher;
    public SettingPreferenceFragment() {
        this.observersRegistered = false;

        // The two receivers are the same class, told apart only by their second argument, 0 here
        // and 1 for bleStatusReceiver.
        this.offlineOptionReceiver = new SettingsReceiver(this, 0);

        // Handler() binds to the looper of the thread that builds the fragment, so each observer's
        // callbacks arrive on that thread; the last argument tells the four observers apart.
        this.remoteControlObserver = new SettingsObserver(this, new Handler(), 0);

        this.lockMyMobileObserver = new SettingsObserver(this, new Handler(), 1);

        this.sendLastLocationObserver = new SettingsObserver(this, new Handler(), 2);

        this.communityFindingObserver = new SettingsObserver(this, new Handler(), 3);

        this.bleStatusReceiver = new SettingsReceiver(this, 1);
    }

    @Override
    public void onDestroy() {
        // The Fragment check needs the super method to run.
        super.onDestroy();
        // Returns early when context is null, which happens if onCreate stopped before setting it
        // or onDestroy already ran; clearing context at the end makes a repeated call a no-op.
        synchronized (this) {
            FmmLogger fmmLogger = this.log;
            fmmLogger.debug("onDestroy()");
            if (this.context == null) {
                return;
            }
            FmmLogger fmmLogger2 = this.log;
            // Each receiver has its own try block, because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and one failure must
            // not skip the next unregistration.
            try {
                fmmLogger2.debug("unregisterOfflineOptionReceiver");
                this.context.unregisterReceiver(this.offlineOptionReceiver);
            } catch (final Exception ex) {
                fmmLogger2.logException(ex);
            }
            FmmLogger fmmLogger3 = this.log;
            try {
                fmmLogger3.debug("unregisterBleStatusReceiver");
                this.context.unregisterReceiver(this.bleStatusReceiver);
            } catch (final Exception ex2) {
                fmmLogger3.logException(ex2);
            }
            unregisterContentObservers();
            this.context = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.log.debug("onResume()");
        synchronized (this) {
            // Without an activity, nothing is refreshed and no observers are registered for this
            // resume.
            if (this.getActivity() == null) {
                this.log.logError("getActivity() is null");
                return;
            }
            updateSamsungAccountPreference();
            updateSwitchStates();
            updateHelpLinkVisibility();
            // With no account, the cached MCC is cleared so a later sign-in re-reads it, and
            // community_finding is handled as unsupported.
            if (!DeviceUtil.hasSamsungAccount(this.context)) {
                PrefUtil.putString(this.context, false, "ACC_MCC", "");
                findPreferenceValue((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "community_finding");
            } else {
                this.log.debug("Check offline finding support");
                // Devices without multi-advertise support take the BLE stand-alone path and skip
                // the MCC check entirely.
                if (!DeviceUtil.isMultiAdvertiseSupported(this.context)) {
                    startBleStandAloneMode();
                } else {
                    String s = PrefUtil.getString(this.context, "ACC_MCC", false);
                    final String s2 = PrefUtil.getString(this.context, "ACC_BIRTH_DAY", false);
                    // Both cached values must be present to use the cache; for example, a stored
                    // MCC with an empty ACC_BIRTH_DAY still falls through to the account lookup.
                    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s2)) {
                        this.log.debug("Check account vo");
                        final AccountVO accountInfo = AccountManager2.getInstance(this.context).getAccountInfo();
                        // When the account info has both fields, only an unsupported MCC changes
                        // the screen; a supported one leaves community_finding as it is.
                        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getMcc()) && !TextUtils.isEmpty(accountInfo.getBirthday())) {
                            if (!AccountUtil.isElveVioSupported(this.context, accountInfo.getMcc())) {
                                final FmmLogger fmmLogger = this.log;
                                final StringBuilder sb = new StringBuilder();
                                sb.append("Not support mcc : ");
                                sb.append(accountInfo.getMcc());
                                fmmLogger.debug(sb.toString());
                                findPreferenceValue((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "community_finding");
                            }
                        } else {
                            this.log.debug("Acc mcc not exist");
                            final int n = AccountManager.get(this.context).getAccountsByType("com.osp.app.signin").length;
                            final FmmLogger fmmLogger2 = this.log;
                            // An access token request starts only when an account of type
                            // com.osp.app.signin exists and the network is up; its result goes
                            // back through the launcher built with code 2006.
                            if (n > 0) {
                                try {
                                    if (DeviceUtil.isNetworkAvailable(this.context)) {
                                        try {
                                            this.accessTokenLauncher.launch(AccountRequestUtil.createRequestAccessTokenIntent());
                                        } catch (final Exception e) {
                                            AccountRequestUtil.log.logException(e);
                                        }
                                    }
                                } catch (final ActivityNotFoundException ex) {
                                    fmmLogger2.logException(ex);
                                }
                            } else {
                                fmmLogger2.logError("SA not exist");
                            }
                        }
                    } else if (!AccountUtil.isElveVioSupported(this.context, s)) {
                        final FmmLogger log = this.log;
                        s = "Not support mcc : ".concat(s);
                        log.debug(s);
                        findPreferenceValue((PreferenceScreen)this.getPreferenceManager().getPreferenceScreen(), "community_finding");
                    } else {
                        this.log.debug("Display support mcc : ".concat(s));
                        // Only this branch, a cached and supported MCC, calls addPreferenceByKey
                        // for community_finding.
                        addPreferenceByKey((PreferenceScreen)this.getPreferenceManager().getPreferenceScreen(), "community_finding");
                    }
                }
            }
            if (!this.observersRegistered) {
                this.observersRegistered = true;
                // remote_control, lock_my_mobile and send_last_location are watched in
                // Settings.System, but fmm_community_finding in Settings.Secure, matching where
                // updateSwitchStates reads each value.
                this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("remote_control"), false, this.remoteControlObserver);
                this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("lock_my_mobile"), false, this.lockMyMobileObserver);
                this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("send_last_location"), false, this.sendLastLocationObserver);
                this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("fmm_community_finding"), false, this.communityFindingObserver);
            }
            // Only the value 1 counts as on; a missing setting defaults to 0, so the switch and
            // the dependent menus start disabled.
            if (Settings.System.getInt(this.context.getContentResolver(), "remote_control", 0) == 1) {
                this.remoteControlPreference.setChecked(true);
                this.updateMenuEnabled(true);
            } else {
                this.remoteControlPreference.setChecked(false);
                this.updateMenuEnabled(false);
            }
            // Runs last so any initial key is handled after every row's state and visibility are
            // settled.
            processInitialPreferenceKey();
        }
    }

    public final boolean isReactivationLocked() {
        FmmLogger log = this.log;
        log.logError("checkReactivationLock");
        // On API 34 and above the check ends at once and reports unlocked, without asking the
        // service.
        boolean endOfService = Build.VERSION.SDK_INT >= 34;
        boolean locked = false;
        if (endOfService) {
            log.info("Reactivation lock was eos");
            return false;
        }
        if (DeviceUtil.isReactivationLockSupported(this.context)) {
            try {
                // Only status 1 means locked; any other status, an unsupported device or a thrown
                // exception leaves the result false.
                if (new ReactiveServiceManager(this.context).getStatus() == 1) {
                    locked = true;
                }
            } catch (Exception e) {
                log.logException(e);
            }
        }
        return locked;
    }

    public final synchronized void resolveSamsungAccountContext() {
        // Does nothing without an activity, because the package context is created from it.
        if (getActivity() != null) {
            Context context = this.context;
            boolean accountAppInstalled = false;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // A missing package throws, and the method then returns without touching
                    // accountDescription or fragmentContext.
                    packageManager.getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
                    accountAppInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    accountAppInstalled = false;
                }
            }
            // A null context also lands here, since accountAppInstalled then stays false.
            if (!accountAppInstalled) {
                return;
            }
            // Takes the first authenticator whose type matches, ignoring case; if none matches,
            // accountDescription keeps its earlier value.
            for (AuthenticatorDescription authenticatorDescription : AccountManager.get(this.context).getAuthenticatorTypes()) {
                if (authenticatorDescription.type.equalsIgnoreCase("com.osp.app.signin")) {
                    this.accountDescription = authenticatorDescription;
                    break;
                }
            }
            try {
                // A null accountDescription throws NullPointerException here, which is caught, so
                // fragmentContext stays unset and updateSamsungAccountPreference logs an error
                // instead of filling the row.
                this.fragmentContext = getActivity().createPackageContext(this.accountDescription.packageName, 0);
            } catch (PackageManager.NameNotFoundException | NullPointerException e2) {
                this.log.logException(e2);
            }
        }
    }

    public final void updateHelpLinkVisibility() {
        // The two branches swap roles: a supported CSC passes the text link to addPreferenceByKey
        // and help to findPreferenceValue, while any other CSC passes the text link and its
        // category to findPreferenceValue and help to addPreferenceByKey.
        if (DomainUtil.isSupportedCsc()) {
            addPreferenceByKey((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "fmm_setting_text_link");
            findPreferenceValue((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "fmm_setting_help");
            return;
        }
        findPreferenceValue((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "fmm_setting_text_link");
        findPreferenceValue((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "fmm_setting_text_link_category");
        addPreferenceByKey((PreferenceScreen) this.getPreferenceManager().getPreferenceScreen(), "fmm_setting_help");
    }

    public final ActivityResultLauncher createResultLauncher(int i) {
        // The request code i goes to ActivityResultHandler along with 2 and this fragment; it is
        // called from onCreate because AndroidX accepts launcher registration only before the
        // fragment is started.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(i, 2, this));
    }

    public final synchronized void registerOfflineOptionReceiver() {
        final FmmLogger fmmLogger = this.log;
        fmmLogger.debug("registerOfflineOptionReceiver");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.fme.FME_DVCE_REG_RESULT");
        intentFilter.addAction("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
        // On API 31 and above the receiver is registered as not exported, so it does not get these
        // two actions from other apps.
        if (Build.VERSION.SDK_INT >= 31) {
            this.context.registerReceiver(this.offlineOptionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.offlineOptionReceiver, intentFilter);
        }
    }

    public final void unregisterContentObservers() {
        // The flag is checked before taking the lock and the context after it, because onDestroy
        // clears the context while holding the same lock.
        if (this.observersRegistered) {
            synchronized (this) {
                if (this.context == null) {
                    return;
                }
                // One try covers all four calls, so an exception stops the remaining
                // unregistrations; the log tag names onPause even though onDestroy calls this.
                try {
                    this.context.getContentResolver().unregisterContentObserver(this.communityFindingObserver);
                    this.context.getContentResolver().unregisterContentObserver(this.remoteControlObserver);
                    this.context.getContentResolver().unregisterContentObserver(this.lockMyMobileObserver);
                    this.context.getContentResolver().unregisterContentObserver(this.sendLastLocationObserver);
                } catch (final Exception ex) {
                    this.log.logErrorWithException("SettingPreferenceFragment onPause", ex);
                }
            }
        }
    }

    public final void updateSamsungAccountPreference() {
        // Both fields come from resolveSamsungAccountContext in onCreate; if either is missing,
        // the row is left as it was.
        if (this.fragmentContext != null && this.accountDescription != null) {
            final Account[] accountsByType = AccountManager.get(this.context).getAccountsByType("com.osp.app.signin");
            if (accountsByType.length > 0) {
                this.samsungAccountPreference.setSummary(accountsByType[0].name);
                final Preference samsungAccountPreference = this.samsungAccountPreference;
                // labelId is a resource id inside the account app's package, so it is resolved
                // through fragmentContext rather than this app's resources.
                final CharSequence text = this.fragmentContext.getResources().getText(this.accountDescription.labelId);
                // setTitle refreshes the row only when the text changes.
                samsungAccountPreference.setTitle(text);
            } else {
                // With no account, the summary becomes sign-in help text, which uses its own
                // wording for Japan, and setSummary(null) clears the account name.
                if (DeviceUtil.isJapanCountry()) {
                    final Preference samsungAccountPreference2 = this.samsungAccountPreference;
                    final String signInText = samsungAccountPreference2.getContext().getString(R.string.signInSamsungAccountJPInfoText);
                    samsungAccountPreference2.setTitle(signInText);
                } else {
                    final Preference samsungAccountPreference3 = this.samsungAccountPreference;
                    final String signInText = samsungAccountPreference3.getContext().getString(R.string.signInSamsungAccountInfoText);
                    samsungAccountPreference3.setTitle(signInText);
                }
                // When no account exists, the sign-in text goes into the title, not the summary,
                // and the old account name is cleared from the summary.
                this.samsungAccountPreference.setSummary(null);
            }
        } else {
            this.log.logError("mSamsungAccountContext is null.");
        }
    }

    public final void updateSwitchStates() {
        // Skips re-reading the setting while an agreement request is pending, so the refresh does
        // not overwrite the switch the user just changed; community finding follows the same rule
        // with its own flag.
        if (!this.lastLocationAgreementRequested) {
            this.lastLocationPreference.setChecked(Settings.System.getInt(this.context.getContentResolver(), "send_last_location", 0) == 1);
        }
        if (!this.communityFindingPending) {
            this.communityFindingPreference.setChecked(Settings.Secure.getInt(this.context.getContentResolver(), "fmm_community_finding", 0) == 1);
        }
        // screenInitialized is set in onCreate only when reactivation lock is supported and the
        // user is not restricted; otherwise the lock switch is never refreshed here.
        if (this.screenInitialized) {
            this.reactivationLockPreference.setChecked(Settings.System.getInt(this.context.getContentResolver(), "lock_my_mobile", 0) == 1);
            final Preference reactivationLockPreference = this.reactivationLockPreference;
            final Context context = this.context;
            final FmmLogger log = FmmSettingUtil.log;
            final Uri parse = Uri.parse("content://com.msc.openprovider.openContentProvider/tncRequest");
            final ContentResolver contentResolver = context.getContentResolver();
            boolean b = false;
            // Enabled only when the account has no pending terms, name check or e-mail validation
            try (Cursor cursor = contentResolver.query(parse, null, null, null, null)) {
                // Only the first row is read: column 0 is fetched and ignored, and columns 1 to 3
                // are the three states.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                    cursor.getString(0);
                    final int int1 = cursor.getInt(1);
                    final int int2 = cursor.getInt(2);
                    final int int3 = cursor.getInt(3);
                    log.debug("tncState/nameCheckState/emailValidationState : " + int1 + " / " + int2 + " / " + int3);
                    // For example, states 0/0/0 sum to 0 and enable the switch, while 0/1/0 sums
                    // to 1 and disables it; a null or empty cursor or an exception also leaves it
                    // disabled.
                    if ((int1 + int2 + int3) == 0) {
                        b = true;
                    }
                }
            } catch (final Exception ex) {
                log.logException(ex);
            }
            // Only a changed value is written and refreshes the row, so an unchanged state
            // triggers no refresh.
            if (reactivationLockPreference.isEnabled() != b) {
                reactivationLockPreference.setEnabled(b);
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        synchronized (this) {
            if (this.getActivity() == null) {
                this.log.logError("getActivity() is null");
                return;
            }
            // Stores the application context, which outlives the activity; that is why both
            // receivers registered on it must be unregistered in onDestroy.
            this.context = this.getActivity().getApplicationContext();
            if (this.context == null) {
                this.log.logError("mContext is null");
                return;
            }
            // Every launcher is registered here, before the fragment starts, because onResume and
            // later handlers use them.
            this.accessTokenLauncher = this.createResultLauncher(2006);
            this.accountInfoLauncher = this.createResultLauncher(1004);
            this.remoteOffLauncher = this.createResultLauncher(1001);
            this.communityFindingRequest = this.createResultLauncher(1012);
            this.communityFindingLauncher = this.createResultLauncher(1009);
            this.lastLocationLauncher = this.createResultLauncher(1003);
            this.confirmPasswordLauncher = this.createResultLauncher(1000);
            this.lastLocationRequest = this.createResultLauncher(1011);
            // Computed once per creation, this flag also gates the lock switch refresh in
            // updateSwitchStates.
            this.screenInitialized = DeviceUtil.isReactivationLockSupported(this.context) && !UserUtil.isRestrictedUser();
            if (this.screenInitialized) {
                // Copies the reactivation service's status into lock_my_mobile, so the switch and
                // its observer start from the service's real state.
                if (this.isReactivationLocked()) {
                    DeviceUtil.setSystemSetting(1, this.context, "lock_my_mobile");
                }
                else {
                    DeviceUtil.setSystemSetting(0, this.context, "lock_my_mobile");
                }
            }
            this.registerOfflineOptionReceiver();
            synchronized (this) {
                final FmmLogger fmmLogger2 = this.log;
                fmmLogger2.debug("registerBleStatusReceiver");
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.samsung.bluetooth.adapter.action.BLE_STATE_CHANGED");
                // Unlike the offline option receiver, this one is registered without an export
                // flag on every API level.
                this.context.registerReceiver(this.bleStatusReceiver, intentFilter);
            }
            final String s2 = PrefUtil.getString(this.context, "ACC_MCC", false);
            // A stored value of UNKNOWN is reset to empty, so onResume's empty-MCC check fetches
            // the account data again.
            if (!TextUtils.isEmpty(s2) && s2.equals("UNKNOWN")) {
                PrefUtil.putString(this.context, false, "ACC_MCC", "");
            }
            // Runs last, after the receivers are set up, so the account context is ready before
            // the first onResume.
            this.resolveSamsungAccountContext();
        }
    }
}
