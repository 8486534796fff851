// Stand-in for kotlin-reflect's StarProjectionImpl (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import descriptors.TypeParameterDescriptor;

public class StarProjection implements TypeProjection {
    private final TypeParameterDescriptor parameter;

    public StarProjection(TypeParameterDescriptor parameter) {
        this.parameter = parameter;
    }

    public KotlinType getType() {
        return null;
    }

    public int getProjectionKind() {
        return 3;
    }

    public boolean isStarProjection() {
        return true;
    }
}
