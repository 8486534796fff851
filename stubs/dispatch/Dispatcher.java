// Stand-in for datatransport's Scheduler (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package dispatch;

public interface Dispatcher {
}
