// Stand-in for androidx.core's OnApplyWindowInsetsListener under a renamed name (library branch of
// app/store/WearableStore only).
package viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets);
}
