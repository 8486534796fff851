// Stand-in for kotlin-reflect's a wrapped value (R8-renamed WithWrapped; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public class WithWrapped {
}
