// Stand-in for a holder of one pending runnable (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package host;

public class PendingRunnableHolder {
    public Runnable pending;
}
