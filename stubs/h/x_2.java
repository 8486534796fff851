// Stand-in for appcompat's AppCompatDelegateImpl (R8-renamed h.x_2) members that merged branches use: the
// context (l), the window (m), the panels (a0), the flags Q and f0, and closing a panel (r, t).
package h;

import android.content.Context;
import android.view.Window;

public abstract class x_2 {

    public Context l;
    public Window m;
    public w_2[] a0;
    public boolean Q;
    public boolean f0;

    public abstract void r(int featureId, w_2 panel, Object menu);

    public abstract void t(w_2 panel, boolean closeAll);
}
