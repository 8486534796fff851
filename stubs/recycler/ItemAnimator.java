// Stand-in for recyclerview's SimpleItemAnimator (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemAnimator {
    boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);
}
