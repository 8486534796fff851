// Stand-in for datatransport's TransportContext (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package transport;

public class TransportTarget {
}
