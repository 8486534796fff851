// Stand-in for kotlin-reflect's ClassifierDescriptor (R8-renamed ClassifierDescriptor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

public abstract class ClassifierDescriptor {
}
