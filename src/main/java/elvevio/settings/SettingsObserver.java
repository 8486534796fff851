/*
 * Refreshes one switch on ElveVioPreferenceFragment whenever the observed setting changes. kind
 * chooses which setting is read and which preference is updated.
 */
package elvevio.settings;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.settings.SettingPreferenceUtil;

import com.samsung.android.fme.settings.SettingPreferenceFragment;

public final class SettingsObserver extends ContentObserver {
    /**
     * 0 is remote control, 1 is reactivation lock, 2 is last location, and any other value is
     * community finding.
     */
    public final int kind;
    public final SettingPreferenceFragment fragment;

    public SettingsObserver(SettingPreferenceFragment fragment, Handler handler, int kind) {
        // The handler decides which thread onChange runs on.
        super(handler);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        final ElveVioPreferenceFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                // Remote control drives the whole menu through updateMenuEnabled, not only its own
                // switch.
                fragment.updateMenuEnabled(Settings.System.getInt(fragment.context.getContentResolver(), "remote_control", 0) != 0);
                return;
            }
            case 1: {
                final boolean checked = Settings.System.getInt(fragment.context.getContentResolver(), "lock_my_mobile", 0) != 0;
                fragment.reactivationLockPreference.setChecked(checked);
                return;
            }
            case 2: {
                final boolean checked = Settings.System.getInt(fragment.context.getContentResolver(), "send_last_location", 0) != 0;
                fragment.lastLocationPreference.setChecked(checked);
                return;
            }
			default: {
                // Community finding is read from the secure table, unlike the other three system
                // settings.
                final boolean enabled = Settings.Secure.getInt(fragment.context.getContentResolver(), "fmm_community_finding", 0) != 0;
                fragment.communityFindingPreference.setChecked(enabled);
                // The wearable reset is requested only when this change confirms a pending
                // request. The pending flag is cleared in every case.
                if (fragment.communityFindingPending) {
                    SettingPreferenceUtil.requestResetWearableOfflineSetting(fragment.getContext());
                }
                fragment.communityFindingPending = false;
                return;
            }
        }
    }
}
