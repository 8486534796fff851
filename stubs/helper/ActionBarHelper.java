// Stand-in for the vendor analytics SDK's property sync helper (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package helper;

import android.content.Context;

public final class ActionBarHelper {
    private ActionBarHelper() {
    }

    // The analytics SDK is not served, so the properties are not sent anywhere.
    public static void applyProperties(Context context, Object configuration) {
    }
}
