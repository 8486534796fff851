// Stand-in for the vendor SESL touch-delegate area (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package touch;

import android.graphics.Rect;

public class TouchArea {
    public final int orientation;
    public final Rect bounds;

    public TouchArea(int orientation, Rect bounds) {
        this.orientation = orientation;
        this.bounds = bounds;
    }
}
