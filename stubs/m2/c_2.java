// Stand-in for firebase-encoders' FieldDescriptor under its R8 name m2.c_2: a field name (a) and its
// properties by annotation type (b).
package m2;

import java.util.Map;

public final class c_2 {

    public final String a;
    public final Map b;

    public c_2(String a, Map b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return "FieldDescriptor{name=" + this.a + ", properties=" + this.b.values() + "}";
    }
}
