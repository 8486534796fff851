// Stand-in for kotlin-reflect's the ordinal of an R8-unboxed ClassKind (R8-renamed ClassKindMapper; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package kinds;

public final class ClassKindMapper {

    private ClassKindMapper() {
    }

    /** The ordinal of a class kind that R8 unboxed to ordinal + 1. */
    public static int toIndex(int kind) {
        return kind - 1;
    }
}
