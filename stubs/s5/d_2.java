// Stand-in for kotlin-reflect's RuntimeModuleData package resolver under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package s5;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public class d_2 {
    // getPackageFragments
    public Object b(FqName fqName) {
        return null;
    }
}
