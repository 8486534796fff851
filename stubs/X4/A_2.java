// Stand-in for the vendor analytics SDK's utils under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package X4;

import android.util.Log;

public final class A_2 {
    private A_2() {
    }

    public static void u0(String msg) {
        Log.w("SamsungAnalytics", msg);
    }

    public static String M(String text, int mode) {
        return text;
    }
}
