// Stand-in for datatransport's cct BatchedLogRequest (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package payload;

public class BatchRequest {
}
