// Stand-in for kotlin-reflect's StarProjectionImplKt (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package typeutil;

import types.SimpleType;
import types.UnwrappedType;

public final class StarProjections {
    private StarProjections() {
    }

    public static UnwrappedType replaceArgumentsWithStarProjections(SimpleType type) {
        return null;
    }
}
