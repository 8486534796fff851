// Stand-in for a Choreographer frame callback under a renamed name.
package app.frame;

import android.view.Choreographer;

public class FrameTicker implements Choreographer.FrameCallback {
    public final Object owner;

    public FrameTicker(Object owner) {
        this.owner = owner;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
    }
}
