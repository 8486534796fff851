// Stand-in for kotlin-reflect's VariableDescriptor (R8-renamed VariableEntity; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

import types.ValueType;

public class VariableEntity {

    public ValueType getType() {
        return null;
    }
}
