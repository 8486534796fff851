// Stand-in for a play-services-measurement class under its R8 name j1_2 (that artifact is not served): helpers of the script runtime; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public final class j1_2 {

    private j1_2() {
    }

    /** Checks the scope. */
    public static void g(Object scope) {
        if (scope == null) {
            throw new NullPointerException();
        }
    }

    /** The number as an int (0 for NaN). */
    public static int f(Double value) {
        return value == null || value.isNaN() ? 0 : value.intValue();
    }
}
