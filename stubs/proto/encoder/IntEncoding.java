// Stand-in for firebase-encoders-proto's Protobuf.IntEncoding under the renamed package.
package proto.encoder;

public enum IntEncoding {
    DEFAULT, SIGNED, FIXED
}
