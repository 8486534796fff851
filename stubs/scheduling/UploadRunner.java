// Stand-in for datatransport's Uploader (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package scheduling;

public class UploadRunner {
    public Object metricsStore;
}
