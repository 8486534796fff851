// Stand-in for kotlin-reflect's a type resolver (R8-renamed TypeResolver; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package typing;

import app.receiver.TagGeofenceController;
import resolver.TypeParamResolver;

public class TypeResolver {
    public final TagGeofenceController context;
    public final TypeParamResolver typeParameterResolver;

    public TypeResolver(TagGeofenceController context, TypeParamResolver typeParameterResolver) {
        this.context = context;
        this.typeParameterResolver = typeParameterResolver;
    }
}
