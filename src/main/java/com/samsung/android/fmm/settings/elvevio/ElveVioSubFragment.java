/*
 * Builds the settings screen for the end-to-end encryption option and keeps its switch, summaries
 * and reset entry in step with secure settings and stored preferences. onCreatePreferences wires
 * the switch and reset entry, shows the current E2E value and registers two SettingObserver
 * instances; onResume registers them again with a preference listener, and onPause removes both.
 * Toggling the switch starts ElveVioConfigService with a register or unregister action and
 * registers a receiver for the result broadcasts, which stays registered until onDestroy.
 * refreshE2eState, updateE2eText and updateE2eDate use e2eSwitch and resetPreference directly, so
 * both must have been found in onCreatePreferences.
 */
package com.samsung.android.fmm.settings.elvevio;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.PreferenceFragmentCompat;

import app.receiver.MultiplexReceiver;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.AnalyticsUtil;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;

public class ElveVioSubFragment extends PreferenceFragmentCompat implements OnPreferenceChangeListener {

    public final FmmLogger log = new FmmLogger("ElveVioSubFragment");

    /**
     * Opened in onCreatePreferences; prefListener is attached to it only between onResume and
     * onPause.
     */
    public SharedPreferences prefs;
    public SwitchPreferenceCompat e2eSwitch;
    public Preference resetPreference;

    /**
     * Created on the first switch toggle and set back to null by unregisterOfflineOptionReceiver,
     * so null means no registration is active.
     */
    public MultiplexReceiver offlineOptionReceiver;
    /**
     * Mode 0 follows the secure E2E setting and mode 1 the community finding setting. Each
     * observer is given a Handler made on the thread that constructs the fragment.
     */
    public final SettingObserver
            e2eObserver = new SettingObserver(this, new Handler(), 0),
            monitorObserver = new SettingObserver(this, new Handler(), 1);

    /**
     * Registered in onCreatePreferences. ResetPinCallback launches it with the intent from
     * AccountRequestUtil.createConfirmPasswordIntent, and the result goes to a second
     * ResetPinCallback.
     */
    public ActivityResultLauncher pinResultLauncher;
    public E2ePreferenceListener prefListener;

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, final String rootKey) {
        log.debug("onCreatePreferences");

        this.setPreferencesFromResource(R.xml.elvevio_sub_preferences, rootKey);

        this.e2eSwitch = (SwitchPreferenceCompat) findPreference("offline_finding_e2e");
        if (this.e2eSwitch != null) {
            this.e2eSwitch.setOnPreferenceChangeListener(this);
            // A stored E2E value of 1 means on; any other value shows the switch as off.
            this.e2eSwitch.setChecked(FmmSettingUtil.getElveVioE2e(this.getContext()) == 1);
        }

        // The preferences are read from device-protected storage, so they are available before the
        // user unlocks the device.
        this.prefs = DeviceContextUtil.getDeviceProtectedContext(getContext())
                .getSharedPreferences("com.sec.pcw.device", 0);
        this.prefListener = new E2ePreferenceListener(this);

        this.resetPreference = findPreference("offline_finding_e2e_reset");
        if (this.resetPreference != null) {
            // ResetPinCallback is used here as the click listener and below as the result callback
            // for pinResultLauncher.
            this.resetPreference.setOnPreferenceClickListener(new ResetPinCallback(this));
            this.resetPreference.setOnPreferenceChangeListener(this);
        }

        // This also runs updateE2eDate, which removes the reset entry when E2E is off or no
        // registration date is stored.
        updateE2eText(FmmSettingUtil.getElveVioE2e(this.getContext()) == 1);

        // Hide the E2E encryption preferences when the caller asks for it.
        if (requireActivity().getIntent().getBooleanExtra("hide_encryption_menu", false)) {
            removePreferenceByKey(this.getPreferenceScreen(), "offline_finding_e2e");
            removePreferenceByKey(this.getPreferenceScreen(), "offline_finding_e2e_reset");
        }

        // The observers are live from creation, before the first onResume.
        registerSettingObserver();

        // registerForActivityResult has to be called before the fragment is started. Calling it
        // here, during creation, meets that rule.
        this.pinResultLauncher = (ActivityResultLauncher) registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ResetPinCallback(this));
    }

    @Override
    public final void onResume() {
        // The fragment's super-call check needs super.onResume().
        super.onResume();
        // Any exception in these steps is logged; the steps after it are skipped, but the fragment
        // keeps running.
        try {
            this.log.debug("onResume");

            // Registers again the observers that onPause removed, then refreshE2eState picks up
            // any change missed while the fragment was paused.
            registerSettingObserver();
            refreshE2eState();

            this.prefs.registerOnSharedPreferenceChangeListener(this.prefListener);
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.log.debug("onPause");
        try {
            // Without a context nothing is unregistered, including prefListener.
            if (this.getContext() != null) {
                this.getContext().getContentResolver().unregisterContentObserver(e2eObserver);
                this.getContext().getContentResolver().unregisterContentObserver(monitorObserver);

                this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefListener);
            }
        } catch (Exception e) {
            this.log.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Only the result receiver stays registered past onPause, so it is released here.
        unregisterOfflineOptionReceiver(this);
        super.onDestroy();
    }

    /**
     * When the feature itself is off, the switch is disabled and unchecked. Otherwise it is
     * checked for E2E value 1, and its summary and date are refreshed. The enabled branch leaves
     * setEnabled alone; SettingObserver mode 1 turns the switch back on.
     */
    public final void refreshE2eState() {
        if (!FmmSettingUtil.isElveVioEnabled(this.getContext())) {
            this.e2eSwitch.setEnabled(false);
            this.e2eSwitch.setChecked(false);
        } else {
            boolean isE2eOn = FmmSettingUtil.getElveVioE2e(this.getContext()) == 1;
            this.e2eSwitch.setChecked(isE2eOn);
            updateE2eText(isE2eOn);
        }
    }

    public final void registerSettingObserver() {
        log.debug("registerSettingObserver");

        if (getContext() != null) {
            // Any earlier registration is removed first, so each observer is registered only once.
            getContext().getContentResolver().unregisterContentObserver(e2eObserver);
            getContext().getContentResolver().unregisterContentObserver(monitorObserver);
            // With notifyForDescendants false, only the exact setting URIs trigger the observers.
            getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("offline_finding_e2e"), false,
                    e2eObserver);

            getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                    "fmm_community_finding"), false, monitorObserver);
        }
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // A switch preference passes its new checked state as a Boolean.
        boolean isOn = (Boolean) newValue;

        log.debug("onPreferenceChange : " + isOn);

        // Returning true keeps the new switch state immediately. The key work runs in
        // ElveVioConfigService, and its outcome arrives through the receiver registered
        // below.
        if (preference.equals(this.e2eSwitch)) {
            // The analytics value is 1 for on and 2 for off.
            AnalyticsUtil.sendSettingAnalyticsData(11, isOn ? 1 : 2);

            if (isOn) {
                Intent intent = new Intent("com.samsung.android.fme.USER_KEY_CHECK_ACTION");
                intent.setClassName(this.getContext().getPackageName(),
                        "com.samsung.android.fme.elvevio.ElveVioConfigService");
                intent.putExtra("updateOnly", false);
                this.getContext().startService(intent);

                // One receiver object is created and then reused across toggles.
                registerOfflineOptionReceiver();
            } else {
                Intent
                        configIntent = new Intent("com.samsung.android.fme.FME_DVCE_KEY_UNREG_ACTION");
                configIntent.setClassName(this.getContext().getPackageName(), "com.samsung.android.fme.elvevio.ElveVioConfigService");
                this.getContext().startService(configIntent);

                registerOfflineOptionReceiver();
            }
        }
        return true;
    }

    /**
     * Shows the stored registration date in the reset entry's summary, or removes the entry when
     * E2E is off or no date is stored. The stored text is parsed with the pattern yyyy-MM-dd
     * HH:mm:ss and split into year, month and day fields. It is then rebuilt as a LocalDate and
     * formatted in the default locale's long date style.
     */
    public final void updateE2eDate() {
        if (FmmSettingUtil.getElveVioE2e(getContext()) == 1) {
            String e2eRegDate = PrefUtil.getPrefString(getContext(), "E2E_REG_DATE",
                    false);

            log.debug("E2E Setup date : " + e2eRegDate);

            if (!TextUtils.isEmpty(e2eRegDate)) {
                FmmSettingUtil.log.debug("getE2EDate  : " + e2eRegDate);

                String finalOutputDateString = null;

                DateFormat inputFmt = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                final Date date;
                try {
                    // Text that does not match the pattern throws ParseException, which is logged.
                    // The summary is still set, with finalOutputDateString left null.
                    date = inputFmt.parse(e2eRegDate);
                    if (date != null) {
                        // The parse and these field formats both use the default time zone, so the
                        // day, month and year match the stored text.
                        DateFormat dayFmt = new SimpleDateFormat("dd", Locale.getDefault());
                        DateFormat monthFmt = new SimpleDateFormat("MM", Locale.getDefault());
                        DateFormat yearFmt = new SimpleDateFormat("yyyy", Locale.getDefault());

                        String input_year = yearFmt.format(date);
                        String input_month = monthFmt.format(date);
                        String input_day = dayFmt.format(date);

                        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);
                        LocalDate localDate = LocalDate.of(Integer.parseInt(input_year), Integer.parseInt(input_month), Integer.parseInt(input_day));
                        finalOutputDateString = localDate.format(formatter);
                    }
                } catch (Exception e) {
                    FmmSettingUtil.log.logException(e);
                }
                // resetPreference must be non-null here.
                this.resetPreference.setSummary(String.format(
                        this.getString(R.string.e2e_reset_summary_format),
                        finalOutputDateString));
            } else {
                // Removing an entry that was already removed finds nothing and returns false, so
                // repeated calls have no effect.
                removePreferenceByKey(this.getPreferenceScreen(), "offline_finding_e2e_reset");
            }
        } else {
            removePreferenceByKey(this.getPreferenceScreen(), "offline_finding_e2e_reset");
        }
    }

    /**
     * Sets the on or off summary on the switch, then refreshes the reset entry through
     * updateE2eDate.
     */
    public final void updateE2eText(boolean isOn) {
        this.log.debug("update text : " + isOn);

        this.e2eSwitch.setSummary(isOn ?
                this.getString(R.string.e2e_summary_on) :
                this.getString(R.string.e2e_summary_off));
        updateE2eDate();
    }

    /**
     * Searches depth-first, descending into nested groups, for the first preference with the given
     * key. It returns removePreference's result on a match, or false if nothing matches.
     * TextUtils.equals also matches a null key to a preference that has no key.
     */
    public static boolean removePreferenceByKey(PreferenceGroup preferenceGroup, String key) {
        // The count is read once, but the loop returns as soon as something is removed, so the
        // group is never indexed after it shrinks.
        int maxCount = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < maxCount; i++) {
            Preference currentPref = preferenceGroup.getPreference(i);

            if (TextUtils.equals(currentPref.getKey(), key)) {
                return preferenceGroup.removePreference(currentPref);
            }
            boolean removed = false;
            if (currentPref instanceof PreferenceGroup) {
                removed = removePreferenceByKey((PreferenceGroup) currentPref, key);
            }
            if (removed) {
                return true;
            }
        }
        return false;
    }

    /**
     * synchronized makes the null check and the creation of the receiver atomic across callers.
     */
    public final synchronized void registerOfflineOptionReceiver() {
        this.log.debug("registerOfflineOptionReceiver");
        if (this.offlineOptionReceiver == null) {
            this.offlineOptionReceiver = new MultiplexReceiver(13, this);
        }
        Context context = this.getContext();
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            // Covers the register and unregister results of both key actions. Only senders holding
            // the DSMLAWMO permission named below can deliver them.
            intentFilter.addAction("com.samsung.android.fme.FME_DVCE_REG_RESULT");
            intentFilter.addAction("com.samsung.android.fme.FME_DVCE_UNREG_RESULT");
            intentFilter.addAction("com.samsung.android.fme.DVCE_UNREG_KEYPAIR_RESULT");
            intentFilter.addAction("com.samsung.android.fme.DVCE_REG_KEYPAIR_RESULT");

            // From API 31 the call passes RECEIVER_EXPORTED, so broadcasts from outside the app
            // can arrive; the permission still limits who can send them.
            if (Build.VERSION.SDK_INT >= 31) {
                context.registerReceiver(this.offlineOptionReceiver,
                        intentFilter, "com.sec.android.permission.DSMLAWMO",
                        null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this.offlineOptionReceiver,
                        intentFilter, "com.sec.android.permission.DSMLAWMO",
                        null);
            }
        }
    }

    /**
     * An exception, such as IllegalArgumentException for a receiver that is no longer registered,
     * is logged instead of thrown.
     */
    public static void unregisterOfflineOptionReceiver(ElveVioSubFragment elveVioSubFragment) {
        try {
            elveVioSubFragment.log.debug("unregisterOfflineOptionReceiver");

            Context context = elveVioSubFragment.getContext();
            if (context != null && elveVioSubFragment.offlineOptionReceiver != null) {
                context.unregisterReceiver(elveVioSubFragment.offlineOptionReceiver);
                // Clearing the field lets the next toggle create and register a fresh receiver.
                elveVioSubFragment.offlineOptionReceiver = null;
            }
        } catch (Exception e) {
            elveVioSubFragment.log.logException(e);
        }
    }
}
