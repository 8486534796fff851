// Stand-in for datatransport's DefaultScheduler_Factory under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package A2;

public class H_2 {
    public H_2(Object executor, Object backendRegistry, Object workScheduler, Object eventStore, Object guard) {
    }
}
