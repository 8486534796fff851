// Stand-in for appcompat's AppCompatDrawableManager (R8-renamed) that a merged branch reads: its resource
// manager, which hands on to the served ContextCompat.
package app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableManager {

    /** Loads drawables. */
    public static class ResourceManager {
        public Drawable getDrawable(int resourceId, Context context, boolean failIfNotKnown) {
            return ContextCompat.getDrawable(context, resourceId);
        }
    }

    private static final DrawableManager INSTANCE = new DrawableManager();

    public final ResourceManager resourceManager = new ResourceManager();

    public static DrawableManager get() {
        return INSTANCE;
    }
}
