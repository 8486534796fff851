package com.samsung.android.fmm.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
}
