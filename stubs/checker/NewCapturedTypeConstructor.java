// Stand-in for kotlin-reflect's NewCapturedTypeConstructor (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package checker;

import types.TypeConstructor;

public abstract class NewCapturedTypeConstructor implements TypeConstructor {
}
