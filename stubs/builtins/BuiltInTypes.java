// Stand-in for kotlin-reflect's KotlinBuiltIns helpers (R8-renamed BuiltInTypes; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import descriptors.ClassEntity;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import naming.Identifier;

public final class BuiltInTypes {

    public static final Identifier ROOT_NAME = new Identifier("<root>");

    private BuiltInTypes() {
    }

    /** Whether the class is the one with the name; needs kotlin-reflect's descriptors. */
    public static boolean isClass(ClassEntity classEntity, FqName fqName) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
