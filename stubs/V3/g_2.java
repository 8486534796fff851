// Stand-in for a vendor BLE manager under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package V3;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class g_2 {
    public String a;
    public final Map k = new HashMap();

    public void a(int what, int arg, Bundle data) {
    }
}
