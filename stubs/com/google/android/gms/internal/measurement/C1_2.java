// Stand-in for a play-services-measurement class under its R8 name C1_2 (that artifact is not served): a registry of runtime modules; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

public class C1_2 {

    public final int a;
    public final Object b = new HashMap();

    public C1_2(int a) {
        this.a = a;
    }
}
