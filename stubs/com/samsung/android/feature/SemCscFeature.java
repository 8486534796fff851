// Stand-in for the vendor platform's SemCscFeature: device feature values, each read from the system property
// named by its key (e.g. SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME), which a run can set.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {

    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return SystemProperties.get(key, "");
    }

    public String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public boolean getBoolean(String key) {
        return SystemProperties.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public int getInt(String key) {
        return SystemProperties.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
