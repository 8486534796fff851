// Stand-in for kotlin-reflect's ValueParameterDescriptor (R8-renamed ValueParameter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

public abstract class ValueParameter {

    public Object varargElementType;

    public abstract boolean declaresDefaultValue();
}
