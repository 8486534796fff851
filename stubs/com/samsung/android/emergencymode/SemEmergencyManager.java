// Stand-in for the vendor platform's SemEmergencyManager: the emergency / ultra power saving mode, read
// from the system setting "emergency_mode" (1 on) and "emergency_mode_modifying" (1 while the mode
// changes); support from the system properties "ro.emergency_mode.support" and
// "ro.ultra_power_saving.support" (default false). A run can set each.
package com.samsung.android.emergencymode;

import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

public class SemEmergencyManager {

    private final Context context;

    private SemEmergencyManager(Context context) {
        this.context = context;
    }

    public static SemEmergencyManager getInstance(Context context) {
        return new SemEmergencyManager(context);
    }

    public static boolean isEmergencyMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "emergency_mode", 0) == 1;
    }

    /** Whether the mode is being turned on or off. */
    public boolean isModifying() {
        return Settings.System.getInt(this.context.getContentResolver(), "emergency_mode_modifying", 0) == 1;
    }

    public boolean isEmergencyModeSupported() {
        return SystemProperties.getBoolean("ro.emergency_mode.support", false);
    }

    public boolean isUltraPowerSavingModeSupported() {
        return SystemProperties.getBoolean("ro.ultra_power_saving.support", false);
    }
}
