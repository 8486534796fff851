// Stand-in for firebase-common's FirebaseApp under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package d2;

import android.content.Context;

public class g_2 {
    // applicationContext, name, options
    public Context a;
    public String b;
    public Options c;

    // checkNotDeleted
    public void a() {
    }

    public static class Options {
        // applicationId
        public String b;
    }
}
