// Stand-in for kotlin-reflect's an annotation argument visitor (R8-renamed Resolver; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package core;

public interface Resolver {
}
