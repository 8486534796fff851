// Stand-in for kotlin-reflect's KotlinTypeChecker (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.checker;

import types.KotlinType;

public class TypeChecker {
    public static final TypeChecker DEFAULT = new TypeChecker();

    public boolean isSubtypeOf(KotlinType subtype, KotlinType supertype) {
        return false;
    }
}
