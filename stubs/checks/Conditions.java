// Stand-in for kotlin-reflect's state checks (Preconditions) (R8-renamed Conditions; kotlin-reflect is not served): only the members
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
