// Stand-in for kotlin-reflect's ConstructorDescriptor (R8-renamed ConstructorEntity; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

public class ConstructorEntity {
}
