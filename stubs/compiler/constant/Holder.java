// Stand-in for kotlin-reflect's AnnotationValue holder (R8-renamed): holds an annotation.
package compiler.constant;

public class Holder {

    public Object value;
}
