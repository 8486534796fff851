// Stand-in for kotlin-reflect's an annotation argument visitor (R8-renamed Resolver; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package core;

public interface Resolver {
}
