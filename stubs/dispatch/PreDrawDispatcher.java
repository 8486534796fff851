// Stand-in for a pre-draw listener of the preference fragment (library not served; only the library branches of androidx/preference/ext/PreferenceFragment use it; fewest members, no job runs through it).
package dispatch;

import android.view.ViewTreeObserver;

public class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object owner;

    public PreDrawDispatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }
}
