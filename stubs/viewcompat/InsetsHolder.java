// Stand-in for androidx.core's WindowInsetsCompat.Impl under a renamed name (library branch of
// app/store/WearableStore only).
package viewcompat;

import androidx.core.graphics.Insets;

public class InsetsHolder {
    public final InsetsCompat owner;

    public InsetsHolder(InsetsCompat owner) {
        this.owner = owner;
    }

    public boolean isConsumed() {
        return false;
    }

    /** Insets of the given type mask; this stand-in only knows the system-window insets. */
    public Insets getInsets(int typeMask) {
        return owner.systemInsets;
    }
}
