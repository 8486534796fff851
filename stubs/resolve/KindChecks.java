// Stand-in for kotlin-reflect's DescriptorUtils.isKindOf (R8-renamed KindChecks; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package resolve;

import descriptors.ClassEntity;

public final class KindChecks {

    private KindChecks() {
    }

    public static boolean isKind(ClassEntity classEntity, int kind) {
        return classEntity.getKind() == kind;
    }
}
