// Stand-in for a play-services-measurement class under its R8 name c_2 (that artifact is not served): an event; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class c_2 {

    public b_2 b = new b_2();
}
