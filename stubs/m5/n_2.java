// Stand-in for kotlin-reflect's ReflectJavaClass under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package m5;

import E5.c_2;

public final class n_2 {
    public final Class a;

    public n_2(Class klass) {
        this.a = klass;
    }

    // getFqName
    public c_2 c() {
        return new c_2(a.getName().replace('$', '.'));
    }
}
