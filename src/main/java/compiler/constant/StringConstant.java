/*
 * String constant whose type comes from module.h().u() and which prints surrounded by double
 * quotes.
 */
package compiler.constant;

import V5.v_2;
import g5.y_2;
import kotlin.jvm.internal.Intrinsics;

public final class StringConstant extends PrimitiveBase {
    public StringConstant(Object value) {
        super(value);
    }

    @Override
    public final v_2 getType(y_2 module) {
        Intrinsics.checkNotNullParameter(module, "module");
        return module.h().u();
    }

    @Override
    public final String toString() {
        // A value of abc prints as "abc" including the quotes.
        return "\"" + ((String) this.value) + "\"";
    }
}
