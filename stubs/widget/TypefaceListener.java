// Stand-in for core's ResourcesCompat.FontCallback (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package widget;

import android.graphics.Typeface;

public interface TypefaceListener {
    void onTypefaceChanged(Typeface typeface);
}
