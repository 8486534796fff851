// Stand-in for concurrent-futures' ResolvableFuture (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package threads;

public class TaskFuture {
    public volatile Object value;
}
