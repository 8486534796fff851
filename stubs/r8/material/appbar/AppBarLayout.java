// stands for the R8-renamed internals of com.google.android.material.appbar.AppBarLayout (the vendor fork's fields);
// library branch of a merged class, no job runs through it.
package r8.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public static int k0;
    // cached tappable and system-bar insets
    public G.b_2 i0;
    public G.b_2 j0;
    // lastInsets
    public O.o0 g_3;
    // statusBarForeground
    public Drawable B;

    public AppBarLayout(Context context) {
        super(context);
    }

    // the immersive scroll behaviour of the layout
    public static SeslImmersiveScrollBehavior a(AppBarLayout layout) {
        return null;
    }

    public int getTopInset() {
        return 0;
    }
}
