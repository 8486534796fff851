// Stand-in for kotlin-reflect's ErrorUtils (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package errortypes;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static ErrorType createErrorType(kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind kind, String... arguments) {
        throw new UnsupportedOperationException(kind.name());
    }
}
