// Stand-in for kotlin-reflect's PackageViewDescriptor (R8-renamed PackageView; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import names.PackageName;

public class PackageView {

    public PackageName fqName;
    public Object module;
}
