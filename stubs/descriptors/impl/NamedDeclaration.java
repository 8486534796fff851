// Stand-in for kotlin-reflect's a named declaration (R8-renamed NamedDeclaration; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import kotlin.reflect.jvm.internal.impl.name.Name;

public abstract class NamedDeclaration {

    public abstract Name getName();
}
