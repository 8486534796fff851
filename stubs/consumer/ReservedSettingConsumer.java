// Stand-in for datatransport's SynchronizationGuard (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package consumer;

public interface ReservedSettingConsumer {
}
