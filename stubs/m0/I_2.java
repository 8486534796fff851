// Stand-in for recyclerview's RecyclerView.LayoutManager under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package m0;

import android.view.View;

public class I_2 {
    public int o;

    public int D() {
        return 0;
    }

    public int G() {
        return 0;
    }

    public View u(int index) {
        return null;
    }

    // onItemsAdded, onItemsRemoved, onItemsUpdated, onItemsMoved
    public void Y(int positionStart, int itemCount) {
    }

    public void b0(int positionStart, int itemCount) {
    }

    public void c0(int positionStart, int itemCount) {
    }

    public void a0(int from, int to) {
    }
}
