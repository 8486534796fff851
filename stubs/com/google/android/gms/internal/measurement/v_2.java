// Stand-in for a play-services-measurement class under its R8 name v_2 (that artifact is not served): a scope factory; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public interface v_2 {

    Object i(o_2 property);
}
