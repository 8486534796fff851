// Stand-in for a vendor BLE advertise callback binder under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package X3;

import android.os.Binder;

public class b_2 extends Binder {
}
