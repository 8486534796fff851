// Stand-in for kotlin-reflect's TypeUtils (builtIns of a type) and BuiltInsBinaryVersion.readFrom (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.typeutils;

import app.builtins.KotlinBuiltIns;
import app.builtinsversion.BuiltInsBinaryVersion;
import java.io.InputStream;
import types.KotlinType;

public final class TypeHelpers {
    private TypeHelpers() {
    }

    public static KotlinBuiltIns getBuiltIns(KotlinType type) {
        throw new UnsupportedOperationException();
    }

    public static BuiltInsBinaryVersion readBuiltInsVersion(InputStream stream) {
        throw new UnsupportedOperationException();
    }
}
