// Stand-in for a play-services-measurement class under its R8 name n_2 (that artifact is not served): a callable value; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

import java.util.List;

public abstract class n_2 implements o_2 {

    public abstract o_2 b(Object scope, List arguments);
}
