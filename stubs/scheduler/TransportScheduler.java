// Stand-in for datatransport's DefaultScheduler under a renamed name.
package scheduler;

import backend.BackendLookup;
import jobs.WorkPlanner;
import persist.EventRepository;
import sync.SyncGuard;

import java.util.concurrent.Executor;

public class TransportScheduler {
    public final Executor executor;
    public final BackendLookup backends;
    public final WorkPlanner workPlanner;
    public final EventRepository eventStore;
    public final SyncGuard guard;

    public TransportScheduler(Executor executor, BackendLookup backends, WorkPlanner workPlanner, EventRepository eventStore, SyncGuard guard) {
        this.executor = executor;
        this.backends = backends;
        this.workPlanner = workPlanner;
        this.eventStore = eventStore;
        this.guard = guard;
    }
}
