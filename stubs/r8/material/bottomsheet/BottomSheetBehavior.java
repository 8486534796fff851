// stands for the R8-renamed internals of com.google.android.material.bottomsheet.BottomSheetBehavior (its private
// window-insets fields); library branch of a merged class, no job runs through it.
package r8.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior extends com.google.android.material.bottomsheet.BottomSheetBehavior<View> {
    // gestureInsetBottom, insetBottom, insetTop
    public int m;
    public int v;
    public int w;
    // paddingBottom/Left/RightSystemWindowInsets
    public boolean o;
    public boolean p;
    public boolean q;
    // marginLeft/Right/TopSystemWindowInsets
    public boolean s;
    public boolean t;
    public boolean u;

    // updatePeekHeight
    public void K() {
    }
}
