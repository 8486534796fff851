// Stand-in for androidx.lifecycle's LifecycleRegistry under its R8 name s_2: the served registry, with
// handleLifecycleEvent under its R8 name d.
package androidx.lifecycle;

public class s_2 extends LifecycleRegistry {

    public s_2(LifecycleOwner owner) {
        super(owner);
    }

    public void d(Lifecycle.Event event) {
        handleLifecycleEvent(event);
    }
}
