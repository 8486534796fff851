// Stand-in for kotlin-reflect's a declaration container (R8-renamed DeclarationContainer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import descriptors.impl.ConstructorDescriptor;

public abstract class DeclarationContainer {

    public abstract ConstructorDescriptor getPrimaryConstructor();
}
