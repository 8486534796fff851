// Stand-in for coordinatorlayout's CoordinatorLayout.LayoutParams (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package coordinator;

import android.view.ViewGroup;

public class CoordinatorParams extends ViewGroup.MarginLayoutParams {
    public Object behavior;

    public CoordinatorParams(int width, int height) {
        super(width, height);
    }
}
