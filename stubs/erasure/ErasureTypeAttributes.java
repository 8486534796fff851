// Stand-in for kotlin-reflect's ErasureTypeAttributes (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package erasure;

import descriptors.TypeParameterDescriptor;
import java.util.Set;
import types.SimpleType;

public class ErasureTypeAttributes {
    public Set<TypeParameterDescriptor> getVisitedTypeParameters() {
        return null;
    }

    public SimpleType getDefaultType() {
        return null;
    }
}
