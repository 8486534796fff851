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
}
