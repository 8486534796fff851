// Stand-in for kotlin-reflect's when-mappings and string helpers merged by R8 (R8-renamed ClassKindMapper; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package mapping;

public final class ClassKindMapper {

    private ClassKindMapper() {
    }

    /** The ordinal of a state that R8 unboxed to ordinal + 1. */
    public static int map(int value) {
        return value - 1;
    }

    /** A builder that starts with the text. */
    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }
}
