// Stand-in for kotlin-reflect's Intrinsics (renamed) (R8-renamed NullChecks; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package checks;

public final class NullChecks {

    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
