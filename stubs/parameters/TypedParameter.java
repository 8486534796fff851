// Stand-in for kotlin-reflect's ValueDescriptor (R8-renamed TypedParameter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package parameters;

import types.KotlinType;

public interface TypedParameter {

    KotlinType getType();
}
