// Stand-in for a play-services measurement scope under a renamed name (library branches of
// app/store/WearableStore, app/geofence2/ServiceHelper and activation/NmsAuthManager type 5 only).
package monitor;

import com.google.android.gms.internal.measurement.o_2;

import java.util.HashMap;

public class DvcStatusMonitor {
    public final DvcStatusMonitor parent;
    public final Object evaluator;
    public final HashMap<String, o_2> values = new HashMap<>();

    public DvcStatusMonitor(DvcStatusMonitor parent, Object evaluator) {
        this.parent = parent;
        this.evaluator = evaluator;
    }

    public DvcStatusMonitor createChild() {
        return new DvcStatusMonitor(this, this.evaluator);
    }

    public void set(String name, o_2 value) {
        values.put(name, value);
    }
}
