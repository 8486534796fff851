// Stand-in for the vendor analytics SDK's internal log (R8-renamed; the SDK is not served): writes to the
// system log with the tag "Analytics".
package logging;

import android.util.Log;

public final class SdkLog {

    private SdkLog() {
    }

    public static void debug(String message) {
        Log.d("Analytics", message);
    }

    public static void logException(Class<?> source, Exception e) {
        Log.w("Analytics", source.getSimpleName() + ": " + e);
    }
}
