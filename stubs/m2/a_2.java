// Stand-in for firebase-encoders' ValueEncoder base under its R8 name m2.a_2: encodes an object as one value.
package m2;

import java.io.IOException;

public interface a_2 {

    void a(Object value, g_2 context) throws IOException;
}
