// Stand-in for appcompat's MenuBuilder.Callback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n;

import android.view.MenuItem;

public interface g_2 {
    boolean c(i menu, MenuItem item);

    void n(i menu);
}
