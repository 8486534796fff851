// Stand-in for kotlin-reflect's state checks (Preconditions) (R8-renamed Conditions; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package checks;

public final class Conditions {

    private Conditions() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
