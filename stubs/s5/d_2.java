// Stand-in for kotlin-reflect's RuntimeModuleData package resolver under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package s5;

import E5.c_2;

public class d_2 {
    // getPackageFragments
    public Object b(c_2 fqName) {
        return null;
    }
}
