// Stand-in for datatransport's SynchronizationGuard under a renamed name.
package sync;

public interface SyncGuard {
}
