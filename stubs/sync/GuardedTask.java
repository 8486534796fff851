// Stand-in for datatransport's SynchronizationGuard.CriticalSection (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package sync;

public interface GuardedTask {
    Object runDatabaseTask();
}
