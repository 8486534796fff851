// Stand-in for recyclerview's RecyclerView.ViewHolder (its members are package-private in the served class) under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package m0;

import android.view.View;
import java.util.List;

public class a0_2 {
    public View a;
    public int c;
    public int j;
    public List k;
    public List l;

    public boolean p() {
        return false;
    }

    public boolean i() {
        return false;
    }

    public void m(int offset, boolean applyToPreLayout) {
        c += offset;
    }

    public void a(int flags) {
        j |= flags;
    }
}
