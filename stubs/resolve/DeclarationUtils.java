// Stand-in for kotlin-reflect's DescriptorUtils (resolve) (R8-renamed DeclarationUtils; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package resolve;

import descriptors.impl.ClassDescriptor;

public final class DeclarationUtils {

    private DeclarationUtils() {
    }

    public static boolean isCompanionLike(ClassDescriptor klass) {
        return klass.isCompanionObject();
    }
}
