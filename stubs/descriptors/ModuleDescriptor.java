// Stand-in for kotlin-reflect's ModuleDescriptor (R8-renamed ModuleDescriptor; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class ModuleDescriptor {
}
