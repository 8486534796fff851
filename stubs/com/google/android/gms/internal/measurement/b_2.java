// Stand-in for a play-services-measurement class under its R8 name b_2 (that artifact is not served): event parameters; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class b_2 implements Cloneable {

    @Override
    public b_2 clone() {
        try {
            return (b_2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
