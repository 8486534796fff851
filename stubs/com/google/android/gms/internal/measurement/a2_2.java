// Stand-in for a play-services-measurement class under its R8 name a2_2 (that artifact is not served): an event wrapper value; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class a2_2 implements o_2 {

    public final c_2 a;

    public a2_2(c_2 a) {
        this.a = a;
    }
}
