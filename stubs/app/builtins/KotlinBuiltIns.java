// Stand-in for kotlin-reflect's KotlinBuiltIns (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.builtins;

import types.KotlinType;

public abstract class KotlinBuiltIns {
    public abstract KotlinType getNothingType();

    public abstract KotlinType getNullableAnyType();

    public static boolean isNothing(KotlinType type) {
        return false;
    }

    public static boolean isAny(KotlinType type) {
        return false;
    }
}
