// Stand-in for kotlin-reflect's Declaration (R8-renamed Declaration; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class Declaration {
}
