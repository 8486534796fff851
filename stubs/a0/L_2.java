// Stand-in for androidx.fragment's FragmentManager under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package a0;

import A2.F_2;
import java.util.ArrayDeque;

public class L_2 {
    public ArrayDeque F = new ArrayDeque();
    public F_2 c;
}
