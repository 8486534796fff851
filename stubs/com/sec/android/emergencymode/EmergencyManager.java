// Stand-in for the older vendor platform's EmergencyManager: the emergency mode, read from the system
// setting "emergency_mode" (1 on), which a run can set.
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

    public static boolean isEmergencyMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "emergency_mode", 0) == 1;
    }
}
