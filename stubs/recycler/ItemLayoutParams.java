// Stand-in for recyclerview's RecyclerView.LayoutParams (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package recycler;

import android.graphics.Rect;
import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
