// Stand-in for play-services-location's status callback binder under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n1;

import android.os.Binder;

public class i extends Binder {
    public final Object a;

    public i(Object callback) {
        this.a = callback;
    }
}
