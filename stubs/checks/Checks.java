// Stand-in for kotlin-reflect's parameter checks (Intrinsics) (R8-renamed Checks; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package checks;

public final class Checks {

    private Checks() {
    }

    public static void require(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void requireValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
