// Stand-in for kotlin-reflect's TypeAliasDescriptor (R8-renamed TypeAlias; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package typealiases;

import descriptors.Visibility;
import java.util.List;
import types.KotlinType;

public abstract class TypeAlias {

    public Visibility visibility;

    public abstract List getDeclaredTypeParameters();

    public abstract KotlinType getExpandedType();
}
