// Stand-in for kotlin-reflect's RawTypeImpl (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package rawtype;

import types.FlexibleType;

public abstract class RawType extends FlexibleType {
}
