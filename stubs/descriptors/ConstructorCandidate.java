// Stand-in for kotlin-reflect's ClassConstructorDescriptor (second R8 name) (R8-renamed ConstructorCandidate; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public interface ConstructorCandidate {

    boolean hasSynthesizedParameterNames();
}
