// Stand-in for datatransport's ClientHealthMetricsStore (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package store;

public interface HealthMetricsStore {
}
