// Stand-in for kotlin-reflect's EnumValue under the renamed package: an enum entry constant of an
// annotation argument (class id and entry name); its type needs the module's class descriptors, which
// only a kotlin-reflect module would give.
package compiler.constant;

import V5.v_2;
import g5.y_2;

public class EnumConstant extends PrimitiveBase {

    public final Object classId;
    public final Object name;

    public EnumConstant(Object classId, Object name) {
        super(name);
        this.classId = classId;
        this.name = name;
    }

    @Override
    public v_2 getType(y_2 module) {
        throw new IllegalStateException("enum constant types need kotlin-reflect: " + this.classId + "." + this.name);
    }
}
