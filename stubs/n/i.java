// Stand-in for appcompat's MenuBuilder under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n;

import android.view.Menu;

public abstract class i implements Menu {
    // getRootMenu
    public i k() {
        return this;
    }
}
