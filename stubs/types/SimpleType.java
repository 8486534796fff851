// Stand-in for kotlin-reflect's SimpleType (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;

public abstract class SimpleType extends UnwrappedType implements SimpleTypeMarker {
}
