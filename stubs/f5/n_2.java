// Stand-in for kotlin-reflect's a class-descriptor resolver under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package f5;

import g5.e;
import t5.i;

public class n_2 {
    public i f(e descriptor) {
        return null;
    }
}
