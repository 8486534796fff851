// Stand-in for firebase-encoders-proto's @Protobuf field annotation under the renamed package; the field
// number is kept by proto.encoder.ProtobufTag, which implements it.
package proto.encoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
}
