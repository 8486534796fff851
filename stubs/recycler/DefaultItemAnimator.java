// Stand-in for recyclerview's DefaultItemAnimator (its pending lists are private in the served class) (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import java.util.ArrayList;

public abstract class DefaultItemAnimator extends SimpleItemAnimator {
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList pendingRemovals = new ArrayList();
    public int pendingFlags;
    public int pendingBottom;

    public abstract void resetAnimation(RecyclerView.ViewHolder holder);
}
