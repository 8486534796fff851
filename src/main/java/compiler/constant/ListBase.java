package compiler.constant;

import V5.v_2;
import g5.y_2;

import java.util.List;
import java.util.function.Function;

/** An array constant: its elements, with its type computed from the module. */
public class ListBase extends PrimitiveBase {
    public final Function<y_2, v_2> computeType;

    public ListBase(List value, Function<y_2, v_2> computeType) {
        super(value);
        this.computeType = computeType;
    }

    @Override
    public v_2 getType(y_2 module) {
        return this.computeType.apply(module);
    }
}
