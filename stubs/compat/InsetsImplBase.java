// Stand-in for core's WindowInsetsCompat.BuilderImpl (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

import androidx.core.graphics.Insets;

public class InsetsImplBase {
    protected final WindowInsetsCompat source;
    protected Insets systemWindowInsets;

    public InsetsImplBase(WindowInsetsCompat source) {
        this.source = source;
        this.systemWindowInsets = source.systemWindowInsets;
    }

    public void setSystemWindowInsets(Insets insets) {
        this.systemWindowInsets = insets;
    }

    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(systemWindowInsets);
    }
}
