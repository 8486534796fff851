// stands for the R8-renamed internals of com.google.android.material.tabs.TabLayout (its tab pool); library branch
// of a merged class, no job runs through it.
package r8.material.tabs;

import android.content.Context;

public class TabLayout extends com.google.android.material.tabs.TabLayout {
    // tabPool
    public static androidx.core.util.Pools.Pool F0;

    public TabLayout(Context context) {
        super(context);
    }
}
