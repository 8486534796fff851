// Stand-in for kotlin-reflect's an annotation value collector (R8-renamed AnnotationValueCollector; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import visitor.AnnotationCollector;

public class AnnotationValueCollector implements AnnotationCollector {

    public AnnotationValueCollector(Object owner, int kind) {
    }
}
