// Stands for datatransport's SchemaManager (renamed; datatransport is not served); library branch of a merged class (app/receiver/AttestationConstants.get), no job runs through it.
package transport;

import android.content.Context;

public class DataTransport {
    // The event store's schema version.
    public static final int PRIORITY = 5;

    public final int priority;
    public final Context context;
    public final String name;

    public DataTransport(int priority, Context context, String name) {
        this.priority = priority;
        this.context = context;
        this.name = name;
    }
}
