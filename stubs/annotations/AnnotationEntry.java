// Stand-in for kotlin-reflect's AnnotationEntry (R8-renamed AnnotationEntry; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package annotations;

public class AnnotationEntry {
}
