// Stand-in for datatransport's WorkInitializer under a renamed name.
package app.scheduling;

public class WorkInitializer {
}
