// Stand-in for kotlin-reflect's DescriptorResolverUtils.getAnnotationParameterByName (R8-renamed ParameterLookup; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package lookup;

import descriptors.DeclarationContainer;
import kotlin.reflect.jvm.internal.impl.name.Name;
import parameters.ValueParameter;

public final class ParameterLookup {

    private ParameterLookup() {
    }

    public static ValueParameter findParameter(Name name, DeclarationContainer owner) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
