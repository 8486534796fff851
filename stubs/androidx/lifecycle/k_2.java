// Stand-in for androidx.lifecycle's Lifecycle.Event under its R8 name k_2: hands on to the served enum.
package androidx.lifecycle;

public final class k_2 {

    public static final Lifecycle.Event ON_PAUSE = Lifecycle.Event.ON_PAUSE;
    public static final Lifecycle.Event ON_STOP = Lifecycle.Event.ON_STOP;

    private k_2() {
    }
}
