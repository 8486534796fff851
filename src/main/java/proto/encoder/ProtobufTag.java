/*
 * Implements the Protobuf annotation interface as a plain object, so a field descriptor can carry
 * a tag number that ProtobufDataEncoder.getTag reads to build each field key.
 */
package proto.encoder;

import java.lang.annotation.Annotation;

public final class ProtobufTag implements Protobuf {
    public final int tag;

    public ProtobufTag(int tag) {
        this.tag = tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
          return true;
        }
        if (!(other instanceof Protobuf)) {
          return false;
        }
        ProtobufTag that = (ProtobufTag) other;
        return this.tag == that.tag && IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT);
      }

    @Override
    public int hashCode() {
        // Combines the tag with the default encoding's hash. For tag 1, the first term is 1 ^
        // 14552422 = 14552423.
        return (tag ^ 14552422) + (IntEncoding.DEFAULT.hashCode() ^ 2041407134);
    }

    @Override
    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(" + "tag=" + tag + "intEncoding=" + IntEncoding.DEFAULT + ')';
    }
}
