// Stand-in for core's TypefaceCompat (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import font.FontFetchResult;

public final class TypefaceBuilder {
    private TypefaceBuilder() {
    }

    public static Typeface build(Context context, FontFetchResult[] fonts, int style) {
        return fonts.length == 0 || fonts[0].path == null ? null : Typeface.createFromFile(fonts[0].path);
    }
}
