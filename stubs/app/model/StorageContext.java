// Stand-in for play-services-measurement's component context (R8-renamed): its logger and context.
package app.model;

import android.content.Context;

public class StorageContext {

    public EventLogger logger;
    public Context context;

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
