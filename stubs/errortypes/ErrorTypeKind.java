// Stand-in for kotlin-reflect's ErrorTypeKind (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package errortypes;

public enum ErrorTypeKind {
    CANNOT_COMPUTE_ERASED_BOUND,
    INTERSECTION_OF_ERROR_TYPES
}
