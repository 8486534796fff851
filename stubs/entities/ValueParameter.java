// Stand-in for kotlin-reflect's ValueParameterDescriptor (R8-renamed ValueParameter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

public class ValueParameter extends VariableEntity {
}
