// Stand-in for kotlin-reflect's CapturedType (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package capture;

import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker;
import types.SimpleType;

public abstract class CapturedType extends SimpleType implements CapturedTypeMarker {
}
