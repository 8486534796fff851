// Stand-in for kotlin-reflect's KClassValue under the renamed package (kotlin-reflect is served, but the merged code needs this R8 shape); its type
// needs the module's built-ins, which kotlin-reflect would give.
package compiler.constant;

import V5.v_2;
import g5.y_2;

public class ClassValueConstant extends PrimitiveBase {

    public ClassValueConstant(Object classValue) {
        super(classValue);
    }

    @Override
    public v_2 getType(y_2 module) {
        throw new IllegalStateException("constant types need kotlin-reflect: " + this.value);
    }
}
