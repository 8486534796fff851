// Stand-in for firebase-encoders-proto's ProtoEnum under the renamed package: a value written as its number.
package proto.encoder;

public interface Encodable {

    int encode();
}
