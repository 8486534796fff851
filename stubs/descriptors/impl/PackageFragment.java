// Stand-in for kotlin-reflect's PackageFragmentDescriptor (R8-renamed PackageFragment; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public abstract class PackageFragment {

    public FqName fqName;

    public abstract Object getContainingDeclaration();
}
