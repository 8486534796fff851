// Stand-in for androidx.core's AccessibilityViewCommand under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package P;

import android.view.View;

public interface m_2 {
    boolean b(View view);
}
