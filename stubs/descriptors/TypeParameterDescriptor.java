// Stand-in for kotlin-reflect's TypeParameterDescriptor (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package descriptors;

import java.util.List;
import types.KotlinType;

public interface TypeParameterDescriptor {
    // Variance code
    int getVariance();

    int getIndex();

    List<KotlinType> getUpperBounds();
}
