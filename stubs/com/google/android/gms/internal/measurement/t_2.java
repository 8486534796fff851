// Stand-in for a play-services-measurement class under its R8 name t_2 (that artifact is not served): a group of operators; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

import monitor.DvcStatusMonitor;

public class t_2 {

    public final int b;
    public final ArrayList a = new ArrayList();

    public t_2(int b) {
        this.b = b;
    }

    public o_2 a(String name, DvcStatusMonitor scope, List args) {
        throw new IllegalArgumentException("Command not supported");
    }
}
