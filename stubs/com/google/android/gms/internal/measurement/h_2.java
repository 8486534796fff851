// Stand-in for a play-services-measurement class under its R8 name h_2 (that artifact is not served): a number value; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class h_2 implements o_2 {

    public final Double a;

    public h_2(Double a) {
        this.a = a;
    }
}
