// Stand-in for kotlin-reflect's PropertyDescriptor (R8-renamed PropertyDescriptor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class PropertyDescriptor {
}
