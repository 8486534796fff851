// Stand-in for datatransport's EventStore (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package cache;

public interface ResultCache {
}
