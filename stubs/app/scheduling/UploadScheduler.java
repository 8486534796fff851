// Stand-in for datatransport's JobInfoScheduler under a renamed name.
package app.scheduling;

import android.content.Context;

import app.eventstore.PersistedEventStore;

public class UploadScheduler {
    public final Context context;
    public final PersistedEventStore eventStore;
    public final SchedulerSettings settings;

    public UploadScheduler(Context context, PersistedEventStore eventStore, SchedulerSettings settings) {
        this.context = context;
        this.eventStore = eventStore;
        this.settings = settings;
    }
}
