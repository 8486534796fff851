// Stand-in for kotlin-reflect's an annotation argument value (R8-renamed ArgumentValue; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package values;

public class ArgumentValue {
}
