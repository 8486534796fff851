// Stand-in for kotlin-reflect's TypeProjectionImpl (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

public class TypeProjectionImpl implements TypeProjection {
    private final int projectionKind;
    private final KotlinType type;

    public TypeProjectionImpl(int projectionKind, KotlinType type) {
        this.projectionKind = projectionKind;
        this.type = type;
    }

    public TypeProjectionImpl(KotlinType type) {
        this(1, type);
    }

    public KotlinType getType() {
        return type;
    }

    public int getProjectionKind() {
        return projectionKind;
    }

    public boolean isStarProjection() {
        return false;
    }
}
