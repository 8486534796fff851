// Stand-in for appcompat's AppCompatTextHelper under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package O1;

import android.graphics.Typeface;

public class c_2 {
    public boolean o(Typeface typeface) {
        return false;
    }

    public void i(boolean async) {
    }
}
