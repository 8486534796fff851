// Stand-in for kotlin-reflect's a named descriptor (R8-renamed NamedEntity; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

import kotlin.reflect.jvm.internal.impl.name.Name;

public abstract class NamedEntity {

    public abstract Name getName();
}
