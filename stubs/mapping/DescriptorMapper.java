// Stand-in for kotlin-reflect's the internal-name to descriptor lambda (R8-renamed DescriptorMapper; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package mapping;

import kotlin.jvm.functions.Function1;

public final class DescriptorMapper implements Function1 {

    public static final DescriptorMapper INSTANCE = new DescriptorMapper();

    private DescriptorMapper() {
    }

    /** One-character names stay; others become "L" + name + ";". */
    @Override
    public Object invoke(Object internalName) {
        String name = (String) internalName;
        return name.length() > 1 ? "L" + name + ";" : name;
    }
}
