// Stand-in for kotlin-reflect's ReflectKotlinClass.Factory (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package reflection;

import runtime.KClassInfo;

public final class LostModeSender {
    private LostModeSender() {
    }

    // No Kotlin metadata is read here, so no class info is produced.
    public static KClassInfo toClassInfo(Class klass) {
        return null;
    }
}
