package com.samsung.android.fmm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.fmm.common.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job "main settings screen": launched as the launcher does, it shows the switches and toggling writes the setting. */
@RunWith(RobolectricTestRunner.class)
public class FmmSettingsActivityTest {

    private PreferenceFragmentCompat launch() {
        FmmSettingsActivity activity = Robolectric.buildActivity(FmmSettingsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(2131231547);
        assertNotNull("preference fragment shown", fragment);
        return fragment;
    }

    @Test
    public void showsTheSettingSwitches() {
        PreferenceFragmentCompat fragment = launch();
        for (String key : new String[]{"remote_control", "send_last_location"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        // Reactivation lock starts hidden (shown only where the device supports it).
        assertNull(fragment.findPreference("reactivation_lock"));
        // Without an account, community finding is taken off the screen.
        assertNull(fragment.findPreference("community_finding"));
    }

    @Test
    public void turningRemoteControlOnWritesTheSystemSetting() {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PreferenceFragmentCompat fragment = launch();
        TwoStatePreference remote = fragment.findPreference("remote_control");
        assertEquals(0, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "remote_control", 0));
        remote.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "remote_control", 0));
        assertTrue(remote.isChecked());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.remotecontrol_on".equals(i.getAction())));
    }

    /** The account app's token answer, asked for when the screen lacks the account's MCC, stores the birth day. */
    @Test
    public void accountAnswerStoresTheBirthDay() {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PrefUtil.putString(RuntimeEnvironment.getApplication(), true, "SUPPORT_MULTI_ADVT", "Y");
        PreferenceFragmentCompat fragment = launch();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals("com.samsung.android.samsungaccount.action.REQUEST_ACCESSTOKEN", request.intent.getAction());
        Shadows.shadowOf(fragment.getActivity()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("region_mcc", "450").putExtra("device_physical_address_text", "IMEI-1").putExtra("birth_day", "19900101"));
        assertEquals("IMEI-1", PrefUtil.getString(RuntimeEnvironment.getApplication(), "ACC_DVCE_ID", false));
        assertEquals("19900101", PrefUtil.getString(RuntimeEnvironment.getApplication(), "ACC_BIRTH_DAY", false));
    }
}
