// Stand-in for kotlin-reflect's type argument list (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package typemodel;

import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker;

public class ArgumentList extends java.util.ArrayList<Object> implements TypeArgumentListMarker {
}
