/*
 * Lets a value encoder write exactly one value into the field that
 * ProtobufDataEncoder.encodeObject prepared. Before each call, encodeObject resets valueAdded and
 * sets field and skipDefault, so a second add or b within the same call throws.
 */
package proto.encoder;

import java.io.IOException;

public final class ValueEncoderContext implements m2.g_2 {
    public final ProtobufDataEncoder encoder;
    public boolean valueAdded = false;
    public m2.c_2 field;
    public boolean skipDefault = false;

    public ValueEncoderContext(ProtobufDataEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public m2.g_2 add(String value) throws IOException {
        if (valueAdded) {
            throw new m2.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        // The flag is set before encoding, so a second write attempted during this one is also
        // rejected.
        valueAdded = true;
        encoder.encodeObject(field, value, skipDefault);
        return this;
      }

    @Override
    public m2.g_2 b(boolean value) throws IOException {
        if (valueAdded) {
            throw new m2.b_2("Cannot encode a second value in the ValueEncoderContext");
        }
        valueAdded = true;
        encoder.encodeIntField(field, value ? 1 : 0, skipDefault);
        return this;
      }

}
