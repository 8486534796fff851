// Stand-in for kotlin-reflect's Intrinsics (renamed package) (R8-renamed Intrinsics; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package checks;

public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void checkResultNotNull(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
