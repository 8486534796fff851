// Stand-in for datatransport's SchedulerConfig under a renamed name.
package app.scheduling;

public class SchedulerSettings {
}
