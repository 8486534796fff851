/*
 * Forwards shared-preference changes to the settings fragment: every changed key is logged, and
 * only a change to E2E_REG_DATE makes the fragment refresh the reset entry's date summary.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class E2ePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final ElveVioSubFragment fragment;

    public E2ePreferenceListener(final ElveVioSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        this.fragment.log.debug("Preference Changed : " + key);

        // Checks for a null or empty key before equals is called on it.
        boolean isNotEmpty = !TextUtils.isEmpty(key);
        if (isNotEmpty && key.equals("E2E_REG_DATE")) {
            this.fragment.updateE2eDate();
        }
    }
}
