// Stand-in for kotlin-reflect's an annotation value collector (R8-renamed AnnotationValueCollector; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import visitor.AnnotationCollector;

public class AnnotationValueCollector implements AnnotationCollector {

    public AnnotationValueCollector(Object owner, int kind) {
    }
}
