// Stand-in for core's WindowInsetsCompat.Impl under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package O;

import G.b_2;

public class l0_2 {
    public b_2 f(int typeMask) {
        return new b_2();
    }
}
