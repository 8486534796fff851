// Stand-in for datatransport's WorkScheduler (library not served; only the library branches of app/tag/TagHandler use it; fewest members, no job runs through it).
package dispatch;

public interface EventScheduler {
}
