// Stand-in for kotlin-reflect's DescriptorUtils (R8-renamed DescriptorUtils; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import java.util.ArrayList;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class DescriptorUtils {

    private DescriptorUtils() {
    }

    /** The module's package fragments of the package; needs kotlin-reflect's module. */
    public static ArrayList getPackageFragments(ModuleDescriptor module, FqName fqName) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
