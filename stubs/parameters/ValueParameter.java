// Stand-in for kotlin-reflect's ValueParameterDescriptor (second R8 name) (R8-renamed ValueParameter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package parameters;

public class ValueParameter {
}
