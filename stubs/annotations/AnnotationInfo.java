// Stand-in for kotlin-reflect's AnnotationDescriptorImpl (R8-renamed AnnotationInfo; kotlin-reflect is served, but the merged code needs this R8 shape):
// an annotation's type, arguments and source.
package annotations;

import java.util.Map;

public class AnnotationInfo {

    public final Object type;
    public final Map arguments;
    public final Object source;

    public AnnotationInfo(Object type, Map arguments, Object source) {
        this.type = type;
        this.arguments = arguments;
        this.source = source;
    }
}
