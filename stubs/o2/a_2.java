// Stand-in for firebase-encoders-proto's built-in object encoders under the R8 name o2.a_2: kind 1 encodes
// a map entry (key as field 1, value as field 2); any other kind has no encoder for the type.
package o2;

import java.io.IOException;
import java.util.Map;

import m2.b_2;
import m2.d_2;
import m2.e;
import proto.encoder.ProtobufDataEncoder;

public class a_2 implements d_2 {

    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object value, e context) throws IOException {
        if (this.kind == 1) {
            Map.Entry entry = (Map.Entry) value;
            context.a(ProtobufDataEncoder.KEY_DESCRIPTOR, entry.getKey());
            context.a(ProtobufDataEncoder.VALUE_DESCRIPTOR, entry.getValue());
            return;
        }
        throw new b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
