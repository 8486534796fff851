// Stand-in for kotlin-reflect's ClassConstructorDescriptor (R8-renamed ClassConstructor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

import java.util.List;

public class ClassConstructor extends ConstructorEntity {

    public List getValueParameters() {
        return null;
    }
}
