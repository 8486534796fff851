// Stand-in for recyclerview's RecyclerView.Recycler under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package m0;

import java.util.ArrayList;

public class O_2 {
    public final ArrayList c = new ArrayList();

    public void g(int cachedIndex) {
        c.remove(cachedIndex);
    }

    public void unscrapView(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
    }
}
