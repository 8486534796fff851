// Stand-in for protobuf-lite's / kotlin-metadata's ProtoBuf.Annotation.Argument under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public class ProtoArgument {

    public int nameId;
    public ArgumentValue value;
}
