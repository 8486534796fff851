// Stand-in for appcompat's ContextThemeWrapper under its R8 name m.b_2: the served class, with its theme
// resource id in a (view/theme/ThemeOverlayUtils reads it; no job runs through it).
package m;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

public class b_2 extends ContextThemeWrapper {
    public final int a;

    public b_2(Context base, int themeResId) {
        super(base, themeResId);
        this.a = themeResId;
    }
}
