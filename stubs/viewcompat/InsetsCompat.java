// Stand-in for androidx.core's WindowInsetsCompat under a renamed name (only the library branch of
// app/store/WearableStore uses it): system-window insets and its impl.
package viewcompat;

import androidx.core.graphics.Insets;

public class InsetsCompat {
    public final InsetsHolder impl;
    public final Insets systemInsets;

    public InsetsCompat(Insets systemInsets) {
        this.systemInsets = systemInsets == null ? Insets.of(0, 0, 0, 0) : systemInsets;
        this.impl = new InsetsHolder(this);
    }

    public int left() {
        return systemInsets.left;
    }

    public int top() {
        return systemInsets.top;
    }

    public int right() {
        return systemInsets.right;
    }

    public int bottom() {
        return systemInsets.bottom;
    }
}
