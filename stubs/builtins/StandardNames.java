// Stand-in for kotlin-reflect's StandardNames (R8-renamed StandardNames; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import names.PackageName;

public final class StandardNames {

    public static final PackageName UNIT = new PackageName("kotlin.Unit");

    private StandardNames() {
    }
}
