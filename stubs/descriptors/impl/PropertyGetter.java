// Stand-in for kotlin-reflect's PropertyGetter (R8-renamed PropertyGetter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

public abstract class PropertyGetter extends AccessorImpl {
}
