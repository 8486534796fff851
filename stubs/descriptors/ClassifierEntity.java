// Stand-in for kotlin-reflect's ClassifierDescriptor (second R8 name) (R8-renamed ClassifierEntity; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class ClassifierEntity {
}
