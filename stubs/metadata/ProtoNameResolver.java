// Stand-in for kotlin-reflect's NameResolver (second R8 name) (R8-renamed ProtoNameResolver; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public interface ProtoNameResolver {

    String getString(int index);
}
