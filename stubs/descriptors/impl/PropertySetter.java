// Stand-in for kotlin-reflect's PropertySetter (R8-renamed PropertySetter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

public abstract class PropertySetter extends AccessorImpl {
}
