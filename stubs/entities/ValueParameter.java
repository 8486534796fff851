// Stand-in for kotlin-reflect's ValueParameterDescriptor (R8-renamed ValueParameter; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package entities;

public class ValueParameter extends VariableEntity {
}
