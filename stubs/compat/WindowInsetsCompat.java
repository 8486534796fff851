// Stand-in for core's WindowInsetsCompat (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    public final InsetsHolder mImpl = new InsetsHolder(this);
    public final Insets systemWindowInsets;

    public WindowInsetsCompat(Insets systemWindowInsets) {
        this.systemWindowInsets = systemWindowInsets;
    }

    public int getSystemWindowInsetLeft() {
        return systemWindowInsets.left;
    }

    public int getSystemWindowInsetTop() {
        return systemWindowInsets.top;
    }

    public int getSystemWindowInsetRight() {
        return systemWindowInsets.right;
    }

    public int getSystemWindowInsetBottom() {
        return systemWindowInsets.bottom;
    }
}
