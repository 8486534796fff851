// Stand-in for androidx.core's ViewCompat insets dispatch under a renamed name (library branch of
// app/store/WearableStore only): the insets pass through unchanged.
package viewcompat;

import android.view.View;

public final class ViewTagStore {
    private ViewTagStore() {
    }

    public static InsetsCompat onApplyInsets(View view, InsetsCompat insets) {
        return insets;
    }

    public static InsetsCompat dispatchApplyInsets(View view, InsetsCompat insets) {
        return insets;
    }
}
