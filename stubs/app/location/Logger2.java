// Stand-in for the vendor analytics SDK's static debug log (SDK not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.location;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void info(String msg) {
        Log.i("SamsungAnalytics", msg);
    }

    public static void debug(String msg) {
        Log.d("SamsungAnalytics", msg);
    }
}
