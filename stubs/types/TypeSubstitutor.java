// Stand-in for kotlin-reflect's TypeSubstitutor (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import java.util.Collections;
import java.util.Map;

public class TypeSubstitutor {
    public Map<KotlinType, Object> getSubstitution() {
        return Collections.emptyMap();
    }

    public KotlinType safeSubstitute(int variance, KotlinType type) {
        return type;
    }

    public static int combine(int variance, int projectionKind) {
        return projectionKind;
    }
}
