// Stand-in for kotlin-reflect's kotlin.collections helpers under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package G4;

import java.util.Iterator;

public final class o_2 {
    private o_2() {
    }

    // firstOrNull
    public static Object c1(Object iterable) {
        if (iterable instanceof Iterable) {
            Iterator it = ((Iterable) iterable).iterator();
            return it.hasNext() ? it.next() : null;
        }
        return null;
    }
}
