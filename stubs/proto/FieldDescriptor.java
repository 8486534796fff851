// Stand-in for protobuf-lite's / kotlin-metadata's FieldDescriptor of an extension under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public class FieldDescriptor {

    public int number;
    public FieldType type;
    public boolean isRepeated;
}
