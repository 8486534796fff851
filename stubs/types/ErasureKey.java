// Stand-in for kotlin-reflect's erasure cache key (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import descriptors.TypeParameterDescriptor;
import erasure.ErasureTypeAttributes;

public final class ErasureKey {
    private final TypeParameterDescriptor typeParameter;
    private final ErasureTypeAttributes typeAttr;

    public ErasureKey(TypeParameterDescriptor typeParameter, ErasureTypeAttributes typeAttr) {
        this.typeParameter = typeParameter;
        this.typeAttr = typeAttr;
    }

    public ErasureTypeAttributes getTypeAttr() {
        return typeAttr;
    }
}
