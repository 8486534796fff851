// Stand-in for a play-services-measurement class under its R8 name p_2 (that artifact is not served): a call value (name and arguments); only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public class p_2 implements o_2 {

    public final String a;
    public final ArrayList b;

    public p_2(String a, ArrayList b) {
        this.a = a;
        this.b = b;
    }
}
