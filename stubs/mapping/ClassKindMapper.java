// Stand-in for kotlin-reflect's when-mappings and string helpers merged by R8 (R8-renamed ClassKindMapper; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package mapping;

public final class ClassKindMapper {

    private ClassKindMapper() {
    }

    /** The case index of a state ordinal in the merged switch (declaration order, so the ordinal itself). */
    public static int map(int ordinal) {
        return ordinal;
    }

    /** A builder that starts with the text. */
    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }
}
