// Stand-in for datatransport's LogEventDropped.Reason (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
