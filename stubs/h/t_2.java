// Stand-in for appcompat's WindowCallbackWrapper under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package h;

import android.view.Window;

public interface t_2 extends Window.Callback {
}
