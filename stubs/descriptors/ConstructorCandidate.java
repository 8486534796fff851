// Stand-in for kotlin-reflect's ClassConstructorDescriptor (second R8 name) (R8-renamed ConstructorCandidate; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public interface ConstructorCandidate {

    boolean hasSynthesizedParameterNames();
}
