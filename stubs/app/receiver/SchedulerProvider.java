// Stand-in for a dagger provider of datatransport's scheduler (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package app.receiver;

public interface SchedulerProvider {
    Object get();
}
