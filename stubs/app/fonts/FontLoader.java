// Stand-in for androidx.core's ResourcesCompat font loading under a renamed name: hands on to
// the platform font resources.
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.widget.OperationCallbackHolder;

public final class FontLoader {
    public static final ThreadLocal cachedValue = new ThreadLocal();

    private FontLoader() {
    }

    public static Typeface loadFont(Context context, int resId, TypedValue value, int style, OperationCallbackHolder callback, boolean isRequired, boolean isXmlRequest) {
        Typeface typeface = context.getResources().getFont(resId);
        return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
    }
}
