// Stand-in for an activity host's static dispatch (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package host;

public class ActivityHost {
    public static void dispatch(ActivityHost host) {
    }
}
