// Stand-in for datatransport's BackendRegistry (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package connection;

public interface BaseBleConnection {
}
