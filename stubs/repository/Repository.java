// Stand-in for datatransport's WorkScheduler (renamed library class; only dispatch/TaskDispatcher, datatransport's DefaultScheduler, uses it; fewest members, no job runs through it).
package repository;

public interface Repository {
}
