// Stand-in for kotlin-reflect's AnnotationArrayArgumentVisitor (R8-renamed ArrayArgumentVisitor; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public interface ArrayArgumentVisitor {
}
