// Stand-in for kotlin.jvm.internal.Intrinsics under the renamed package that merged kotlin-reflect code
// imports: hands on to the served kotlin-stdlib class.
package intrinsics;

public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
