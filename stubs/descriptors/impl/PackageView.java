// Stand-in for kotlin-reflect's PackageViewDescriptor (R8-renamed PackageView; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public class PackageView {

    public FqName fqName;
    public Object module;
}
