// Stand-in for kotlin-reflect's StandardNames (R8-renamed StandardNames; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class StandardNames {

    public static final FqName UNIT = new FqName("kotlin.Unit");

    private StandardNames() {
    }
}
