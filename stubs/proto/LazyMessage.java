// Stand-in for protobuf-lite's / kotlin-metadata's MessageLite under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public interface LazyMessage {

    void writeTo(CodedWriter writer);
}
