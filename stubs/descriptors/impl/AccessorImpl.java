// Stand-in for kotlin-reflect's AccessorImpl (R8-renamed AccessorImpl; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import descriptors.AccessorDescriptor;
import descriptors.PropertyDescriptor;

public abstract class AccessorImpl extends AccessorDescriptor {

    public abstract PropertyDescriptor getCorrespondingProperty();
}
