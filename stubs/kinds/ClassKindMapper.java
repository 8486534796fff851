// Stand-in for kotlin-reflect's the when-mapping of ClassKind (R8-renamed ClassKindMapper; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package kinds;

public final class ClassKindMapper {

    private ClassKindMapper() {
    }

    /** The 1-based case index of the class kind ordinal. */
    public static int toIndex(int kind) {
        return kind + 1;
    }
}
