// Stand-in for androidx.core's ResourcesCompat.FontCallback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package Z0;

import android.graphics.Typeface;

public interface k_2 {
    void o(Typeface typeface);
}
