// Stand-in for recyclerview's ViewBoundsCheck.Callback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package m0;

import android.view.View;

public interface l0_2 {
    View x(int index);

    int k();

    int s();

    int h(View view);

    int y(View view);
}
