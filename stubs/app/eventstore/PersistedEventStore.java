// Stand-in for datatransport's EventStore under a renamed name.
package app.eventstore;

public interface PersistedEventStore {
}
