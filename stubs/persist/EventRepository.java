// Stand-in for datatransport's EventStore under a renamed name.
package persist;

public interface EventRepository {
}
