// Stand-in for kotlin.jvm.internal.Intrinsics under its R8 package (S4): app/location/MiscUtils skips its frames by its class name and calls sanitizeStackTrace (f), which the served class keeps package-private. Only library branches of wiring's merged classes use it; fewest members.
package S4;

public class Intrinsics {
    protected Intrinsics() {
    }

    // checkNotNullParameter
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    // checkNotNullExpressionValue
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    // checkNotNull
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    // sanitizeStackTrace: drops the frames of the given class from the top of the trace
    public static Throwable f(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int start = 0;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                start = i + 1;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, start, trace.length));
        return throwable;
    }
}
