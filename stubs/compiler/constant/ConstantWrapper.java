// Stand-in for kotlin-reflect's KClassValue.Value.NormalClass (R8-renamed): wraps a class literal.
package compiler.constant;

public class ConstantWrapper {

    public final Object value;

    public ConstantWrapper(Object value) {
        this.value = value;
    }
}
