// Stand-in for the vendor platform's SemCscFeature: device feature values, each read from the system property
// named by its key, which a run can set (the same reading as SemFloatingFeature).
package com.samsung.android.feature;

public class SemCscFeature extends SemFloatingFeature {

    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }
}
