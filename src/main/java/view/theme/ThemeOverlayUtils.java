/*
 * Wraps a context in a theme overlay read from a view's attributes, then layers an explicit theme
 * attribute on top of it.
 */
package view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayUtils {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130904374};
    public static final int[] styleAttrs = {2130903899};

    /**
     * Returns the context unchanged when styleAttrs resolves to no resource, or when it is a
     * ContextThemeWrapper whose theme resource already equals that resource.
     */
    public static Context createThemedContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int themeId2;
        // The overlay is read using the caller's default style attribute and resource, so it can
        // come from a style as well as from the attribute set.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        boolean alreadyThemed = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId;
        if (resourceId == 0 || alreadyThemed) {
            return context;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resourceId);
        // The theme attributes are read from the original context without defaults. android:theme
        // wins, the second attribute is the fallback, and with neither set the bare overlay
        // wrapper is returned.
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
        int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
        obtainStyledAttributes2.recycle();
        if (resourceId2 != 0) {
            themeId2 = resourceId2;
        } else if (resourceId3 == 0) {
            return contextThemeWrapper;
        } else {
            themeId2 = resourceId3;
        }
        // Passing force true lets the chosen theme override values the overlay has already set.
        contextThemeWrapper.getTheme().applyStyle(themeId2, true);
        return contextThemeWrapper;
    }
}
