// Stand-in for kotlin-reflect's StandardNames.FqNames (R8-renamed BuiltInNames; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import names.PackageName;

public final class BuiltInNames {

    public static final PackageName CLASS_REFERENCE = new PackageName("kotlin.reflect.KClass");

    private BuiltInNames() {
    }
}
