// Stand-in for androidx.lifecycle's ProcessLifecycleOwner under its R8 name z_2: only the counters,
// flags and registry (R8 names) that the merged dispatch code reads.
package androidx.lifecycle;

public class z_2 implements LifecycleOwner {

    /** Started activities. */
    public int a;
    /** Resumed activities. */
    public int b;
    /** Whether ON_PAUSE was sent. */
    public boolean c = true;
    /** Whether ON_STOP was sent. */
    public boolean d = true;
    /** The process lifecycle. */
    public final LifecycleRegistry f = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return this.f;
    }
}
