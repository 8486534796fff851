// Stand-in for the vendor platform's FloatingFeature: device feature values, each read from the system property
// named by its key, which a run can set (the same reading as SemFloatingFeature).
package com.samsung.android.feature;

public class FloatingFeature extends SemFloatingFeature {

    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }
}
