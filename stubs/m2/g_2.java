// Stand-in for firebase-encoders' ValueEncoderContext under its R8 name m2.g_2: takes one value.
package m2;

import java.io.IOException;

public interface g_2 {

    g_2 add(String value) throws IOException;

    g_2 b(boolean value) throws IOException;
}
