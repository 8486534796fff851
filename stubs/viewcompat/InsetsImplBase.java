// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl under a renamed name (library branch
// of app/store/WearableStore only).
package viewcompat;

import androidx.core.graphics.Insets;

public class InsetsImplBase {
    protected Insets systemInsets;

    public InsetsImplBase(InsetsCompat source) {
        this.systemInsets = source.systemInsets;
    }

    public void setSystemInsets(Insets insets) {
        this.systemInsets = insets;
    }

    public InsetsCompat build() {
        return new InsetsCompat(systemInsets);
    }
}
