// Stand-in for kotlin-reflect's ValueDescriptor (R8-renamed TypedParameter; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package parameters;

import types.KotlinType;

public interface TypedParameter {

    KotlinType getType();
}
