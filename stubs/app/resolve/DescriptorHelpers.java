// Stand-in for kotlin-reflect's DescriptorUtils (builtIns of a descriptor) (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.resolve;

import app.builtins.KotlinBuiltIns;
import descriptors.TypeParameterDescriptor;

public final class DescriptorHelpers {
    private DescriptorHelpers() {
    }

    public static KotlinBuiltIns getBuiltIns(TypeParameterDescriptor descriptor) {
        throw new UnsupportedOperationException();
    }
}
