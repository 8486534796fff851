// Stand-in for kotlin-reflect's CapturedTypeConstructor (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package capture;

import types.TypeConstructor;
import types.TypeProjection;

public interface CapturedTypeConstructor extends TypeConstructor {
    TypeProjection getProjection();
}
