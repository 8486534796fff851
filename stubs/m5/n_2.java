// Stand-in for kotlin-reflect's ReflectJavaClass under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package m5;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class n_2 {
    public final Class a;

    public n_2(Class klass) {
        this.a = klass;
    }

    // getFqName
    public FqName c() {
        return new FqName(a.getName().replace('$', '.'));
    }
}
