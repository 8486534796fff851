// Stand-in for datatransport's EventInternal under a renamed name.
package app.transport;

public class EventRecord {
}
