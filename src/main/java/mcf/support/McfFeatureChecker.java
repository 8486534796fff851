/*
 * Answers whether device features are available, either from a floating-feature flag or by
 * comparing the SEM platform version with a minimum for each feature. The BLE and UWB helpers
 * store isSupportFeature's answer in public static fields as 1 or -1. Later calls skip the version
 * check and its log while the field stays nonzero.
 */
package mcf.support;

import app.location.MiscUtils;

import android.os.Build;

import com.samsung.android.feature.SemFloatingFeature;

public abstract class McfFeatureChecker {
    // 0 = not checked yet, 1 = supported, -1 = not supported
    public static int bleSupportState;
    public static int uwbSupportState;
    public static boolean isMcfFeatureEnabled() {
        // Any exception from the lookup is logged, and the feature is treated as disabled.
        try {
            return SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_MCF_SUPPORT_FRAMEWORK");
        } catch (Exception e) {
            McfLogger.logError("Feature", "isMcfFeatureEnabled", " failed " + e);
            return false;
        }
    }

    public static boolean isSupportFeature(int feature) {
        int platformVersion = vendor.Sem.semPlatformInt();
        // minimum SEM platform version required by the feature
        int minPlatformVersion = 110500;
        // Features 2, 3, 4 and 7 keep the default of 110500. For example, feature 1 on platform
        // 110300 passes because 110100 <= 110300.
        switch (feature) {
            case 1:
                minPlatformVersion = 110100;
                break;
            case 2:
            case 3:
            case 4:
            case 7:
                break;
            case 5:
                minPlatformVersion = 130000;
                break;
            case 6:
                minPlatformVersion = 120000;
                break;
            default:
                // Any other feature number throws a NullPointerException through throw null
                // instead of returning false.
                throw null;
        }
        if (minPlatformVersion <= platformVersion) {
            McfLogger.logInfo("Feature", "isSupportFeature", MiscUtils.providerName(feature).concat(" is support"));
            return true;
        }
        // On dev builds, every listed feature counts as supported even below the minimum version,
        // and a warning is logged.
        if (McfUtils.IS_DEV_BUILD) {
            McfLogger.logWarning("Feature", "isSupportFeature",
                    MiscUtils.providerName(feature).concat(" is only supported Debug-Build Apk or Dev Binary. It is only for TEST"));
            return true;
        }
        McfLogger.logWarning("Feature", "isSupportFeature", MiscUtils.providerName(feature).concat(" is not support"));
        return false;
    }

    public static boolean supportBleAdapter(String featureName) {
        if (bleSupportState == 0) {
            // Feature 4 decides BLE support, and the answer is cached as 1 or -1.
            bleSupportState = isSupportFeature(4) ? 1 : -1;
        }
        // Any state other than -1 counts as supported.
        if (bleSupportState != -1) {
            return true;
        }
        McfLogger.logInfo("Feature", "supportBleAdapter", featureName.concat(" is not supported on this device"));
        return false;
    }

    public static boolean supportUWBRanging(String featureName) {
        if (uwbSupportState == 0) {
            // Feature 3 decides UWB ranging support, and the answer is cached the same way as for
            // BLE.
            uwbSupportState = isSupportFeature(3) ? 1 : -1;
        }

        if (uwbSupportState != -1) {
            return true;
        }
        McfLogger.logInfo("Feature", "supportUWBRanging", featureName.concat(" is not supported on this device"));
        return false;
    }
}
