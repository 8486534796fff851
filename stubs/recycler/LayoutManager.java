// Stand-in for recyclerview's RecyclerView.LayoutManager (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package recycler;

import android.view.View;

public abstract class LayoutManager {
    public int mWidth;

    public abstract int getPaddingLeft();

    public abstract int getPaddingRight();

    public abstract int getWidth();

    public abstract View getChildAt(int index);
}
