// Stand-in for datatransport's SQLiteEventStore cursor collector (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package app.receiver;

public class RowCollector {
    public RowCollector(Object store, Object map, Object builder, int kind) {
    }
}
