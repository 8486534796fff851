// Stand-in for kotlin-reflect's a type resolver (R8-renamed TypeResolver; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package typing;

public class TypeResolver {
}
