// Stand-in for kotlin-reflect's StandardNames.FqNames (R8-renamed BuiltInNames; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class BuiltInNames {

    public static final FqName CLASS_REFERENCE = new FqName("kotlin.reflect.KClass");

    private BuiltInNames() {
    }
}
