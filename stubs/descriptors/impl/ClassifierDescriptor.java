// Stand-in for kotlin-reflect's ClassifierDescriptor (R8-renamed ClassifierDescriptor; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

public abstract class ClassifierDescriptor {
}
