// Stand-in for appcompat's AppCompatDrawableManager under a renamed name (view-tint branch of
// app/receiver/TagGeofenceController only): applies a tint state to a drawable.
package widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import tint.TintState;

public final class DrawableTintManager {
    private static DrawableTintManager instance;
    public final Object lock = new Object();

    public static synchronized DrawableTintManager get() {
        if (instance == null) {
            instance = new DrawableTintManager();
        }
        return instance;
    }

    public static void tint(Drawable drawable, TintState state, int[] drawableState) {
        if (state.hasTintList && state.tintList != null) {
            drawable.setTintList((ColorStateList) state.tintList);
        }
        if (state.hasTintMode && state.tintMode != null) {
            drawable.setTintMode((PorterDuff.Mode) state.tintMode);
        }
        drawable.setState(drawableState);
    }
}
