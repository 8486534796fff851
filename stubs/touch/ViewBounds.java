// Stand-in for the vendor SESL view-bounds helper (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package touch;

import android.graphics.Rect;
import android.view.View;

public final class ViewBounds {
    private ViewBounds() {
    }

    public static Rect inParent(View parent, View child) {
        return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }
}
