// Stand-in for kotlin-reflect's type operations (TypeUtils/FlexibleTypes) (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import java.util.List;

public final class TypeOperations {
    private TypeOperations() {
    }

    public static KotlinType replace(KotlinType type, List arguments, Object annotations, int mask) {
        throw new UnsupportedOperationException();
    }

    public static boolean isFlexible(KotlinType type) {
        return false;
    }

    public static KotlinType lowerIfFlexible(KotlinType type) {
        return type;
    }

    public static KotlinType upperIfFlexible(KotlinType type) {
        return type;
    }

    public static KotlinType inheritEnhancement(KotlinType type, KotlinType origin) {
        return type;
    }
}
