// stands for the R8-renamed internals of androidx.recyclerview.widget.RecyclerView (the vendor fork's fields and
// package-private members); library branch of a merged class, no job runs through it.
package r8.recyclerview;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    // sDebugAssertions
    public static boolean w2;
    // mChildHelper
    public ChildHelper f;
    // mRecycler (R8 name and real name)
    public m0.O_2 c;
    public m0.O_2 mRecycler;
    // mState
    public RunState w0;
    // mItemsAddedOrRemoved, mItemsChanged
    public boolean z0;
    public boolean A0;
    // mLayout
    public m0.I_2 p;

    public RecyclerView(Context context) {
        super(context);
    }

    // getChildViewHolderInt
    public static m0.a0_2 W(View child) {
        return null;
    }

    // offsetPositionRecordsForRemove
    public void h0(int positionStart, int itemCount, boolean applyToPreLayout) {
    }

    public void postAnimationRunner() {
    }

    public void addAnimatingView(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
    }

    /** ViewHolder.isRemoved() (package-private in the served class), read by reflection. */
    public static boolean isRemoved(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        try {
            Method method = androidx.recyclerview.widget.RecyclerView.ViewHolder.class.getDeclaredMethod("isRemoved");
            method.setAccessible(true);
            return (Boolean) method.invoke(holder);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
