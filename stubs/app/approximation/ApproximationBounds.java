// Stand-in for kotlin-reflect's ApproximationBounds (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.approximation;

import types.KotlinType;

public final class ApproximationBounds {
    public final KotlinType lower;
    public final KotlinType upper;

    public ApproximationBounds(KotlinType lower, KotlinType upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
