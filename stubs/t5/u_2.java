// Stand-in for kotlin-reflect's JavaClassFinder-backed class resolver under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package t5;

import kotlin.reflect.jvm.internal.impl.name.Name;
import g5.e;
import m5.n_2;

public interface u_2 {
    e v(Name name, n_2 javaClass);
}
