// Stand-in for kotlin-reflect's MemberScope under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package O5;

import kotlin.reflect.jvm.internal.impl.name.Name;
import g5.g_2;
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation;

public interface p_2 {
    // getContributedClassifier
    g_2 g(Name name, NoLookupLocation location);
}
