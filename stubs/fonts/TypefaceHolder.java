// Stand-in for appcompat's AppCompatTextHelper (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package fonts;

import android.graphics.Typeface;

public class TypefaceHolder {
    public boolean applyTypeface(Typeface typeface) {
        return false;
    }

    public void recalculate(boolean async) {
    }
}
