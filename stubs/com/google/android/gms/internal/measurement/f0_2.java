// Stand-in for a play-services-measurement class under its R8 name f0_2 (that artifact is not served): the platform module; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class f0_2 implements o_2 {

    public static final f0_2 a = new f0_2();
}
