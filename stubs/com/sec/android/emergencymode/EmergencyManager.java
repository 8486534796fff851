// Stand-in for the older vendor platform's EmergencyManager: the emergency mode, read from the system
// settings "emergency_mode" (1 on) and "emergency_mode_type", which a run can set.
package com.sec.android.emergencymode;

import android.content.Context;
import android.provider.Settings;

public class EmergencyManager {

    private final Context context;

    private EmergencyManager(Context context) {
        this.context = context;
    }

    public static EmergencyManager getInstance(Context context) {
        return new EmergencyManager(context);
    }

    public boolean isEmergencyMode() {
        return isEmergencyMode(this.context);
    }

    /**
     * Whether the mode in force is of the given type (a bit set); the type is the system setting
     * "emergency_mode_type", which a run can set.
     */
    public boolean checkModeType(int type) {
        return (Settings.System.getInt(this.context.getContentResolver(), "emergency_mode_type", 0) & type) != 0;
    }

    public static boolean isEmergencyMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "emergency_mode", 0) == 1;
    }
}
