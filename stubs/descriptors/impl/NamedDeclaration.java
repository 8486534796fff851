// Stand-in for kotlin-reflect's a named declaration (R8-renamed NamedDeclaration; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import kotlin.reflect.jvm.internal.impl.name.Name;

public abstract class NamedDeclaration {

    public abstract Name getName();
}
