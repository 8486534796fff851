// Stand-in for kotlin-reflect's ClassConstructorDescriptor (R8-renamed ClassConstructor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import descriptors.ConstructorCandidate;
import descriptors.Visibility;
import java.util.List;

public abstract class ClassConstructor extends ConstructorDescriptor implements ConstructorCandidate {

    public abstract Visibility getVisibility();

    public abstract List getValueParameters();
}
