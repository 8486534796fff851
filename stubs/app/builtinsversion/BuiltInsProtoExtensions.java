// Stand-in for kotlin-reflect's BuiltInsProtoBuf extension registration (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.builtinsversion;

import app.protobuf.ExtensionRegistry;

public final class BuiltInsProtoExtensions {
    private BuiltInsProtoExtensions() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }
}
