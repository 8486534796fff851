// Stand-in for the vendor-forked material SeslImmersiveScrollBehavior: the app bar behaviour that follows the
// system bars; only the members that the merged inset code reaches (R8 names).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

public class SeslImmersiveScrollBehavior extends AppBarLayout.Behavior {

    /** Moves the bars to an inset (R8 name). */
    public interface InsetsMover {
        void g(int inset);
    }

    /** The running inset animation, or null. */
    public InsetsMover C;
    private int bottomInset;

    public SeslImmersiveScrollBehavior() {
    }

    public SeslImmersiveScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the current bar sizes. */
    public void M() {
    }

    /** Re-applies the scroll state. */
    public void b0() {
    }

    /** The current bottom inset. */
    public int t() {
        return this.bottomInset;
    }
}
