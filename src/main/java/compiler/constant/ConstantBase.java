package compiler.constant;

/** A constant of a number type. */
public abstract class ConstantBase extends PrimitiveBase {

    public ConstantBase(Object value) {
        super(value);
    }
}
