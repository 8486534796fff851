// Stand-in for the vendor analytics SDK's log-building error helper under the R8 name ActionBarHelper (the SDK
// is not served): reports a wrong log argument to the system log (tag "Analytics").
package support;

import android.util.Log;

public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    public static void showError(String message) {
        Log.e("Analytics", message);
    }
}
