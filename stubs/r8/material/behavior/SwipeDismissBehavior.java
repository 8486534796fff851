// stands for the R8-renamed internals of com.google.android.material.behavior.SwipeDismissBehavior; library branch
// of a merged class, no job runs through it.
package r8.material.behavior;

import android.view.View;

public class SwipeDismissBehavior extends com.google.android.material.behavior.SwipeDismissBehavior<View> {
    // swipeDirection
    public int e;
    // listener
    public A2.z_2 b;

    // canSwipeDismissView
    public boolean t(View view) {
        return canSwipeDismissView(view);
    }
}
