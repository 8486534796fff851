// Stand-in for the vendor platform's SemDesktopModeState: the desktop (DeX) mode state, whose "enabled"
// value is 4 while the mode is on (2 off).
package com.samsung.android.desktopmode;

public class SemDesktopModeState {

    public static final int DISABLED = 2;
    public static final int ENABLED = 4;

    public final int enabled;

    public SemDesktopModeState(int enabled) {
        this.enabled = enabled;
    }

    public int getEnabled() {
        return this.enabled;
    }
}
