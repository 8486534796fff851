// Stand-in for kotlin-reflect's AnnotationArrayArgumentVisitor (R8-renamed ArrayArgumentVisitor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public interface ArrayArgumentVisitor {
}
