/*
 * Static helpers: a dev-build flag read once at class load, a flag choice based on a bit count,
 * and the installed version code of a server package. Also an error path that, on dev builds,
 * passes the exception to the main thread's uncaught handler and otherwise only logs it.
 */
package mcf.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Looper;

public abstract class McfUtils {
    public static final String TAG = "[MCFSDK_1.0.2039]_Utils";

    /**
     * Read once at class initialization; McfFeatureChecker also uses it to report features as
     * supported on dev builds.
     */
    public static final boolean IS_DEV_BUILD = vendor.Sem.isProductDev();

    // Returns the flag set itself when it has more than one bit set, otherwise the fallback value
    public static int computeFlagMask() {
        int flags = 17;
        int bitCount = 0;
        while (flags != 0) {
            // Each pass clears the lowest set bit. 17 is binary 10001, so two passes give bitCount
            // 2 and the method returns 17.
            flags &= flags - 1;
            bitCount++;
        }
        return bitCount > 1 ? 17 : 1114112;
    }

    public static long getMcfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.samsung.android.mcfserver", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            McfLogger.logError(TAG, "getMcfVersionCode", "failed " + e);
            // 0 stands for a missing package; other exceptions are not caught here.
            return 0L;
        }
    }

    public static void throwOnMainThread(Exception exc) {
        if (IS_DEV_BUILD) {
            Thread thread = Looper.getMainLooper().getThread();
            // The handler runs on the calling thread; the exception is passed to the main thread's
            // handler, but no thread switch happens.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, exc);
            return;
        }
        McfLogger.logError(TAG, "throwOnMainThread", exc.toString());
        exc.printStackTrace();
    }
}
