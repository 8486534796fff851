// Stand-in for a play-services-measurement class under its R8 name N3_2 (that artifact is not served): the require function of the runtime; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class N3_2 implements o_2 {

    public final C1_2 a;

    public N3_2(C1_2 a) {
        this.a = a;
    }
}
