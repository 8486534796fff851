// Stand-in for kotlin-reflect's ClassId (fourth R8 name) (R8-renamed ClassRef; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package naming;

public class ClassRef {
}
