// Stand-in for firebase-encoders' ObjectEncoder contract under a renamed name.
package app.encoding;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object value, m2.e context) throws IOException;
}
