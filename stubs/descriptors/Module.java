// Stand-in for kotlin-reflect's ModuleDescriptor (second R8 name) (R8-renamed Module; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import builtins.BuiltIns;
import g5.y_2;

public abstract class Module implements y_2 {

    public abstract BuiltIns getBuiltIns();
}
