// Stand-in for kotlin-reflect's AnnotationEntry (R8-renamed AnnotationEntry; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package annotations;

public class AnnotationEntry {
}
