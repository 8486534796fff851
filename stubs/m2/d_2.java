// Stand-in for firebase-encoders' ObjectEncoder under its R8 name m2.d_2: encodes an object's fields.
package m2;

import java.io.IOException;

public interface d_2 {

    void a(Object value, e context) throws IOException;
}
