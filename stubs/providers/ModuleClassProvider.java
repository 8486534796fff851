// Stand-in for kotlin-reflect's a package fragment with a class finder (R8-renamed ModuleClassProvider; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package providers;

import app.metadata.ClassResolver;
import descriptors.Declaration;

public class ModuleClassProvider extends Declaration {
    public ClassResolver classResolver;
}
