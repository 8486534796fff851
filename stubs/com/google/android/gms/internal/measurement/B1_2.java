// Stand-in for a play-services-measurement class under its R8 name B1_2 (that artifact is not served): protobuf size helpers; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public final class B1_2 {

    private B1_2() {
    }

    /** The size of the value as a varint. */
    public static int p(int value) {
        if ((value & (~0 << 7)) == 0) {
            return 1;
        }
        if ((value & (~0 << 14)) == 0) {
            return 2;
        }
        if ((value & (~0 << 21)) == 0) {
            return 3;
        }
        if ((value & (~0 << 28)) == 0) {
            return 4;
        }
        return 5;
    }
}
