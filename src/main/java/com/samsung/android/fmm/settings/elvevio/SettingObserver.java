/*
 * Reacts to secure-setting changes for the settings fragment, in one of two modes. Mode 0 follows
 * the E2E setting: it refreshes the switch summary, date and state, and puts the reset entry back
 * when E2E is on and a registration date is stored. Any other mode follows the feature's own
 * setting and enables or disables the switch to match.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;


import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

public final class SettingObserver extends ContentObserver {

    public final ElveVioSubFragment fragment;
    public final int mode;

    public SettingObserver(final ElveVioSubFragment fragment, final Handler handler, int mode) {
        super(handler);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        switch (mode) {
            case 0 -> onE2ESettingChanged(selfChange);
            default -> onMonitorSettingChanged(selfChange);
        }
    }

    private void onE2ESettingChanged(final boolean selfChange) {
        fragment.log.debug("E2ESettingObserver onChange : " + selfChange);

        boolean isOn = FmmSettingUtil.getElveVioE2e(fragment.getContext()) == 1;
        // updateE2eText may remove the reset entry, and refreshE2eState runs updateE2eText again
        // when the feature is on; the add below restores the entry after both have run.
        fragment.updateE2eText(isOn);
        fragment.refreshE2eState();

        if (isOn) {
            String e2eDate = PrefUtil.getPrefString(fragment.getContext(), "E2E_REG_DATE",
                    false);
            if (!TextUtils.isEmpty(e2eDate)) {
                // The same object held in resetPreference is added back, so it keeps its
                // listeners; resetPreference must have been found at creation.
                fragment.getPreferenceScreen().addPreference(fragment.resetPreference);
            }
        }
    }

    private void onMonitorSettingChanged(final boolean selfChange) {
        fragment.log.debug("ElveVioSettingObserver onChange : " + selfChange);

        if (!FmmSettingUtil.isElveVioEnabled(this.fragment.getContext())) {
            fragment.e2eSwitch.setEnabled(false);
            fragment.e2eSwitch.setChecked(false);
        } else {
            boolean e2eState = FmmSettingUtil.getElveVioE2e(this.fragment.getContext()) == 1;

            fragment.log.debug("E2E encryption option changed : " + e2eState);

            // Unlike refreshE2eState, this branch enables the switch again after it was disabled
            // while the feature was off.
            fragment.e2eSwitch.setEnabled(true);
            fragment.e2eSwitch.setChecked(e2eState);
        }
    }
}
