// Stand-in for kotlin-reflect's PackageFragmentDescriptor (R8-renamed PackageFragment; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public abstract class PackageFragment {

    public FqName fqName;

    public abstract Object getContainingDeclaration();
}
