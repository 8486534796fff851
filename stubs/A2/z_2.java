// Stand-in for a merged listener/provider holder (kind + target) under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package A2;

import android.view.View;

public class z_2 {
    public final int a;
    public final Object b;

    public z_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    public void C(View view) {
    }
}
