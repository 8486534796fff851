// Stand-in for core's ResourcesCompat.FontCallback (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package fonts;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypefaceReady(Typeface typeface);
}
