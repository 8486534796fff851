// stands for the R8-renamed internals of androidx.coordinatorlayout.widget.CoordinatorLayout (private mLastInsets,
// mDrawStatusBarBackground); library branch of a merged class, no job runs through it.
package r8.coordinatorlayout;

import android.content.Context;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public compat.WindowInsetsCompat mLastInsets;
    public boolean mDrawStatusBarBackground;

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
