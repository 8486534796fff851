// Stand-in for recyclerview's RecyclerView.LayoutParams under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package m0;

import android.graphics.Rect;
import android.view.ViewGroup;

public class J extends ViewGroup.MarginLayoutParams {
    public final Rect b = new Rect();
    public boolean c;

    public J(int width, int height) {
        super(width, height);
    }
}
