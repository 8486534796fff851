// Stand-in for a play-services-measurement class under its R8 name t0 (that artifact is not served): a string filter of an audience; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

import java.util.List;

public abstract class t0 {

    public abstract boolean s();

    public abstract int t();

    public abstract int l();

    public abstract boolean r();

    public abstract boolean p();

    public abstract String n();

    public abstract List o();
}
