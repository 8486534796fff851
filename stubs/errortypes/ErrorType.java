// Stand-in for kotlin-reflect's ErrorType (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package errortypes;

import types.SimpleType;

public abstract class ErrorType extends SimpleType {
}
