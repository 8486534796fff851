// Stand-in for kotlin-reflect's Annotations (R8-renamed Annotations; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package annotations;

public class Annotations {
}
