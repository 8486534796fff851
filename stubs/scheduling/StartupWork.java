// Stand-in for datatransport's WorkInitializer (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package scheduling;

import transport.TransportTarget;

public class StartupWork {
    public Object eventStore;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(TransportTarget target, int attempt, boolean force);
    }
}
