// Stand-in for a vendor log helper under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package Y3;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void c(String tag, String method, String msg) {
        Log.i(tag, method + " " + msg);
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + " " + msg);
    }
}
