// Stand-in for kotlin-reflect's ClassDescriptorRequest (R8-renamed ClassDescriptorRequest; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class ClassDescriptorRequest {
}
