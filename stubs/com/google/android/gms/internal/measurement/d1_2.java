// Stand-in for a play-services-measurement class under its R8 name d1_2 (that artifact is not served): statement evaluation; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public final class d1_2 {

    private d1_2() {
    }

    public static o_2 b(a1_2 statement) {
        return o_2.i;
    }
}
