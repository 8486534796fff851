// Stand-in for datatransport's WorkScheduler under a renamed name.
package jobs;

public interface WorkPlanner {
}
