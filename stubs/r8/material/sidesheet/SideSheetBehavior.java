// stands for the R8-renamed internals of com.google.android.material.sidesheet.SideSheetBehavior; library branch
// of a merged class, no job runs through it.
package r8.material.sidesheet;

import android.view.View;

public class SideSheetBehavior extends com.google.android.material.sidesheet.SideSheetBehavior<View> {
    // viewDragHelper
    public drag.DragHelper i;
    // state
    public int h;

    // setStateInternal
    public void t(int state) {
        this.h = state;
    }
}
