// Stand-in for kotlin-reflect's ErrorUtils (R8-renamed ErrorChecks; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package errors;

public final class ErrorChecks {

    private ErrorChecks() {
    }

    /** Whether the descriptor is an error class; needs kotlin-reflect. */
    public static boolean isError(Object descriptor) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
