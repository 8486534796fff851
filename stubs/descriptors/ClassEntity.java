// Stand-in for kotlin-reflect's ClassDescriptor (second R8 name) (R8-renamed ClassEntity; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import java.util.Collection;
import types.PlainType;

public abstract class ClassEntity extends ClassifierEntity {

    public abstract Collection getConstructors();

    public abstract PlainType getDefaultType();

    public abstract int getKind();
}
