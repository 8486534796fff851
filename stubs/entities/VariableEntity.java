// Stand-in for kotlin-reflect's VariableDescriptor (R8-renamed VariableEntity; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

import types.ValueType;

public class VariableEntity {

    public ValueType getType() {
        return null;
    }
}
