// Stand-in for kotlin-reflect's enum value checks (R8-renamed EnumChecks; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package checks;

public final class EnumChecks {

    private EnumChecks() {
    }

    /** The null check of an enum value that R8 turned into its ordinal: an int is always set. */
    public static void checkNotNull(int value, String expression) {
    }
}
