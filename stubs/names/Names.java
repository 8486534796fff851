// Stand-in for kotlin-reflect's SpecialNames (R8-renamed; not served).
package names;

import kotlin.reflect.jvm.internal.impl.name.Name;

public final class Names {

    public static final Name DEFAULT_COMPANION_NAME = Name.identifier("Companion");

    private Names() {
    }
}
