/*
 * Short constant whose type is looked up from the module as the primitive SHORT and which prints
 * as a conversion call.
 */
package compiler.constant;

import V5.v_2;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import g5.y_2;
import kotlin.jvm.internal.Intrinsics;

public final class ShortConstant extends ConstantBase {
    public ShortConstant(short value) {
        super(value);
    }

    @Override
    public final v_2 getType(y_2 module) {
        Intrinsics.checkNotNullParameter(module, "module");
        PrimitiveType primitiveType = PrimitiveType.SHORT;
        return module.h().s(primitiveType);
    }

    @Override
    public final String toString() {
        // Widening to int keeps the sign, so 7 prints as 7.toShort() and -3 prints as
        // -3.toShort().
        return ((Number) this.value).intValue() + ".toShort()";
    }
}
