// Stand-in for datatransport's ClientMetrics (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package metrics;

public class MetricsSnapshot {
    public static int DEFAULT_COUNT;
}
