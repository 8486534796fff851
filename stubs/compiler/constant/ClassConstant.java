// Stand-in for kotlin-reflect's KClassValue (class id and array dimensions) under the renamed package
// (kotlin-reflect is served, but the merged code needs this R8 shape); its type needs the module's class descriptors.
package compiler.constant;

import V5.v_2;
import g5.y_2;

public class ClassConstant extends PrimitiveBase {

    public final int arrayDimensions;

    public ClassConstant(Object classId, int arrayDimensions) {
        super(classId);
        this.arrayDimensions = arrayDimensions;
    }

    @Override
    public v_2 getType(y_2 module) {
        throw new IllegalStateException("class constant types need kotlin-reflect: " + this.value);
    }
}
