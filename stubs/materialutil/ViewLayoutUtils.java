// Stand-in for material's ViewUtils under a renamed name (library branch of app/store/WearableStore
// only).
package materialutil;

import android.view.View;

public final class ViewLayoutUtils {
    private ViewLayoutUtils() {
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
