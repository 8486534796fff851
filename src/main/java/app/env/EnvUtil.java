package app.env;

import account.AccountUtil;

/**
 * Environment checks for the location tasks.
 */
public abstract class EnvUtil {
    /** Fused location is not used on China devices, which run without the Play location service. */
    public static boolean isFusedLocationRestricted() {
        return AccountUtil.isChinaDevice();
    }
}
