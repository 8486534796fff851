// Stand-in for a play-services-measurement class under its R8 name o_2 (that artifact is not served): a value of the measurement script runtime; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public interface o_2 {

    /** The undefined value. */
    o_2 i = new o_2() {
    };
}
