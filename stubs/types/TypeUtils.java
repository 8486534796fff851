// Stand-in for kotlin-reflect's TypeUtils (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import java.util.List;

public final class TypeUtils {
    private TypeUtils() {
    }

    public static boolean isError(KotlinType type) {
        return false;
    }

    public static SimpleType upperIfFlexible(KotlinType type) {
        throw new UnsupportedOperationException();
    }

    public static SimpleType replaceArguments(SimpleType type, List<TypeProjection> arguments) {
        throw new UnsupportedOperationException();
    }

    public static UnwrappedType inheritEnhancement(UnwrappedType type, KotlinType origin) {
        return type;
    }

    public static KotlinType makeNullableIfNeeded(KotlinType type, boolean nullable) {
        return type;
    }
}
