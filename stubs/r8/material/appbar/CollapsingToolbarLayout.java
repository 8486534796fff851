// stands for the R8-renamed internals of com.google.android.material.appbar.CollapsingToolbarLayout (package-private
// lastInsets); library branch of a merged class, no job runs through it.
package r8.material.appbar;

import android.content.Context;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {
    public compat.WindowInsetsCompat lastInsets;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }
}
