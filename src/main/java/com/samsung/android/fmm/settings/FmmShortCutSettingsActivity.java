package com.samsung.android.fmm.settings;

/**
 * The settings screen's second entry (the shortcut): FmmSettingUtil enables it unless the device is in lite
 * mode, and the offline-finding notification opens it with the caller_name / agreement_popup extras, which
 * FmmSettingsActivity reads.
 */
public class FmmShortCutSettingsActivity extends FmmSettingsActivity {
}
