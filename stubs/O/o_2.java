// Stand-in for androidx.core's OnApplyWindowInsetsListener under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package O;

import android.view.View;

public interface o_2 {
    o0 r(View view, o0 insets);
}
