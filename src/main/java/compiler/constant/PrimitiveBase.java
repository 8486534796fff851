package compiler.constant;

import V5.v_2;
import g5.y_2;

/** A compile-time constant of a Kotlin annotation argument: its value, and its type in a module. */
public abstract class PrimitiveBase {
    public final Object value;

    public PrimitiveBase(Object value) {
        this.value = value;
    }

    public abstract v_2 getType(y_2 module);
}
