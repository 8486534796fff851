// stands for the R8-renamed internals of recyclerview's ChildHelper; library branch of a merged class, no job runs through it.
package r8.recyclerview;

import android.view.View;

import java.util.ArrayList;

public class ChildHelper {
    // mHiddenViews
    public Object e = new ArrayList();

    // getChildCount
    public int j() {
        return 0;
    }

    // getChildAt
    public View i(int index) {
        return null;
    }
}
