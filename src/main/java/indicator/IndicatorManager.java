package indicator;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * Keeper of the indicator preferences ("indiPrefs", the device's critical-state marks); the
 * sign-out wipe drops them and logs under this name.
 */
public final class IndicatorManager {

    public static final FmmLogger log = new FmmLogger("IndicatorManager");

    private IndicatorManager() {
    }
}
