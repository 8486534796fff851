// Stand-in for appcompat's AppCompatDelegateImpl (status guard state) (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package delegate;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class MenuPresenter {
    public Context context;
    public Window window;
    public ViewGroup menuContainer;
    public ViewGroup rootView;
    public View statusBarView;
    public Rect insetRect;
    public Rect outRect;
    public boolean overlapTop;
    public boolean insetsApplied;

    public abstract void updateViewLayout();
}
