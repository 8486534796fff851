// Stand-in for kotlin-reflect's FunctionDescriptorImpl (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package functions;

import descriptors.FunctionDescriptor;

public abstract class DescriptorImpl extends FunctionDescriptor {
}
