// Stand-in for firebase-encoders' ObjectEncoderContext under its R8 name m2.e (firebase is not served):
// adds fields of an object being encoded.
package m2;

import java.io.IOException;

public interface e {

    e a(c_2 field, Object value) throws IOException;

    e d(c_2 field, int value) throws IOException;

    e c(c_2 field, long value) throws IOException;
}
