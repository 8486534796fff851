// Stand-in for a sequential executor (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package exec;

public class OrderedExecutor {
    public void scheduleNext() {
    }
}
