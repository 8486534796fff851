// Stand-in for kotlin-reflect's ConstructorDescriptor (R8-renamed ConstructorDescriptor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import descriptors.DeclarationContainer;
import descriptors.Visibility;
import java.util.List;

public abstract class ConstructorDescriptor {

    public boolean isPrimary;

    public abstract ClassDescriptor getConstructedClass();

    public abstract Visibility getVisibility();

    public abstract DeclarationContainer getContainingDeclaration();

    public abstract List getTypeParameters();

    public abstract List getValueParameters();

    public abstract boolean hasSynthesizedParameterNames();
}
