// Stand-in for a play-services-measurement class under its R8 name q0 (that artifact is not served): a number filter of an audience; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public abstract class q0 {

    public abstract boolean q();

    public abstract int v();

    public abstract boolean u();

    public abstract boolean t();

    public abstract boolean r();

    public abstract String o();

    public abstract String n();

    public abstract String m();
}
