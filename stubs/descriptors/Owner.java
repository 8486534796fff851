// Stand-in for kotlin-reflect's a declaration with a name (R8-renamed Owner; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import kotlin.reflect.jvm.internal.impl.name.Name;

public abstract class Owner {

    public abstract Name getName();
}
