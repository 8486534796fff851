// Stand-in for play-services-measurement's runtime (zzio) (renamed library class; only the mode-2 library branch of db/helpers/LocalStoreDbHelper uses it; fewest members, no job runs through it).
package measurement;

import android.content.Context;

public class AppMeasurementService {
    public Context context;
    public Diagnostics diagnostics;

    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
