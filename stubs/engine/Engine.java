// Stand-in for datatransport's TransportRuntime (its class names the scheduler's logger) (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package engine;

public final class Engine {
    private Engine() {
    }
}
